/*
 * Plain data holder with no behavior: an encode id, source and destination edge coordinates, and
 * bitmap-header-style size, format and timing fields, all package-private.
 */
package com.tencent.qt.base.video;

class mediaInfotype
{
	int nEncodeId;
	int srcl;
	int srcr;
	int srct;
	int srcb;
			
	int dstl;
	int dstr;
	int dstt;
	int dstb;
	    
    byte nDeviceId;
    short biBitcount;
    int biCompression;	
	int bitrate ;
	int biSize;
	int biWidth;
	int biHeihgt;

	short biPlanes;
    int  biSizeImage;
    int  bixPelsperMeter;
    int  biyPelsperMeter;
    int  biClrUsed;
    int  biClrImportant;
    int  nSeq;
    int  biterrorrate;
    
    int  avgTimeH;
    int  avgTimeL;
}
