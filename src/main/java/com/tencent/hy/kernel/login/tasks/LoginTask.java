/*
 * Base for login tasks, each holding the LoginCallback host given at construction. Subclasses
 * override execute and report back through notifyHostDone, which calls the host's cancel, or
 * through notifyHostError, which passes a message to handleError.
 */
package com.tencent.hy.kernel.login.tasks;

import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.login.common.HexUtil;
import com.tencent.hy.kernel.login.common.LoginCallback;

public class LoginTask
{
    protected LoginCallback host;
    
    public LoginTask(LoginCallback owner)
    {
        super();
        HexUtil.requireNonNull(owner);
        this.host = owner;
    }
    
    public void execute()
    {
        // Calling execute on the base class always throws, so every usable task must override it.
        throw new RuntimeException("YOU CANNT CALL THIS");
    }
    
    protected final void notifyHostDone()
    {
        if (this.host!=null)
        {
            this.host.cancel();
        }
        else
        {
            Logger2.verbose("LOGIN_LOG","host service null!");    
        }
    }
    
    protected final void notifyHostError(String msg)
    {
        if (this.host!=null)
        {
            this.host.handleError(msg);
        }
        else
        {
            Logger2.verbose("LOGIN_LOG","host service null!");    
        }
    }
}
