/*
 * Event object carrying a single boolean active flag.
 */
package com.tencent.hy.kernel.net;

public class StateEvent {

    public boolean active;
}
