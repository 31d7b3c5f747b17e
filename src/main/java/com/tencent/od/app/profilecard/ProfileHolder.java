/*
 * Package-private holder that pairs a String tag with an int count and has no behavior of its own.
 */
package com.tencent.od.app.profilecard;

final class ProfileHolder
{
    String tag;
    int count;
}
