package com.tencent.hy;

/** Event posted when this process has been asked to exit. */
public class ExitMessage
{
}
