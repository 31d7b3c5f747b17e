/*
 * Pool of reusable VideoFrame objects with preallocated buffers, guarded by the pool's monitor.
 * getObject builds the slot array on first use, hands out the first free frame and marks it used,
 * and doubles the array when every slot is taken. freeObject finds the frame by reference, zeroes
 * its valid bytes and marks its slot free.
 */
package com.tencent.qt.base.video;

public class VideoFrameObjectPool {   
	
	private static final int DEFAULT_FRAME_CAPACITY = 400 * 1024;
	
	private FrameObject[] mVector = null;
	private int mCapacity = 0;
	private int mFrameCapacity = 0;
	
	private class FrameObject
	{
		public VideoFrame mFrame = null;
		public boolean mbUsed = false;
		
		public FrameObject(int contentCapacity,boolean used)
		{
			mFrame = new VideoFrame(contentCapacity);
			mbUsed = used;
		}
	}
	
	public VideoFrameObjectPool(int capacity,int frameCapacity)
	{
		mCapacity = capacity;
		mFrameCapacity = frameCapacity;
	}
	
	/**
	 * Settings of zero or below fall back to 10 slots of 400 KiB each.
	 */
	private FrameObject[] getObjectVector()
	{
		if(null != mVector)
		{
			return mVector;
		}
		
		//if capacity is not set, use 10 by default
		if(mCapacity <= 0)
		{
			mCapacity = 10;
		}
		
		if(mFrameCapacity <= 0)
		{
			mFrameCapacity = DEFAULT_FRAME_CAPACITY;
		}
		
		mVector = new FrameObject[mCapacity];
		
		for (int i = 0; i < mCapacity; i++)
		{
			mVector[i] = new FrameObject(mFrameCapacity,false);
        }
		
		return mVector;
	}
	
	/**
	 * Doubles the slot count, keeping the existing slots and their in-use flags and filling the
	 * new half with free frames; for example, 10 slots become 20.
	 */
	private void expandVector()
	{
		mCapacity = mCapacity<<1;
		
		FrameObject[] temp = new FrameObject[mCapacity];
		
		//set orginal
		for (int i = 0; i < mVector.length; i++)
		{
			temp[i] = mVector[i];
        }
		
		//add new
		for (int i = mVector.length;i<temp.length;i++)
		{
			temp[i] = new FrameObject(mFrameCapacity,false);
        }
		
		mVector = temp;
	}
	
	
	public VideoFrame getObject()
	{
		synchronized(this)
		{
		   FrameObject[] objects = getObjectVector();
		   
		   if(null == objects){
			   return null;
		   }
		   
		   int i = 0;
		   //find a not used fro return
		   for (i = 0;i < objects.length;i++)
		   {
			   if(objects[i].mbUsed == false)
				   break;
	       }
		   
		   //not found ,expand
		   if(i == objects.length)
		   {
			   expandVector();
			   // The retry finds the first new slot, whose index equals the old length.
			   return getObject();
		   }
		   else
		   {
			   synchronized(objects[i])
			   {
				   objects[i].mbUsed = true;
			   }
			   
			   return objects[i].mFrame;
		   }
		}
	}
	
	/**
	 * Reads mVector directly, so getObject must have run first. A frame that is not from this pool
	 * matches no slot and is left unchanged, and only the first contentLength bytes of a pooled
	 * frame are zeroed.
	 */
	public synchronized void freeObject(VideoFrame obj)
	{
		   for (int i = 0;i < mVector.length;i++)
		   {
			   if(mVector[i].mFrame == obj)
			   {
				   synchronized(obj)
				   {
					   for (int j = 0; j < obj.contentLength; j++)
					   {
						   obj.content[j] = 0;
					   }
					   obj.contentLength = 0;
					   
					   mVector[i].mbUsed = false;
				   }
			   }
	       }
	}
}
