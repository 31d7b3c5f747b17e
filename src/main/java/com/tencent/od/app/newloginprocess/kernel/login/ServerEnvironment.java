/*
 * Enumerates four server environments, each bundling a name prefix, a numeric app id, an account
 * type string, a business tag and a display description; callers pick a constant and read these
 * values through the getters.
 */
package com.tencent.od.app.newloginprocess.kernel.login;

public enum ServerEnvironment
{
    /**
     * PUBLIC and PRE share one app id and account type and have an empty business tag, while
     * STABLE and TEST share the other app id and account type along with a business tag.
     */
    PUBLIC("", 1400001913, "1032", "", "正式环境"),
    PRE("Pre", 1400001913, "1032", "", "预发布环境"),
    STABLE("Stable", 1400001037, "620", "SandBox4Pay", "测试环境"),
    TEST("Test", 1400001037, "620", "SandBox4Pay", "开发环境");

    private String prefix;
    private int appId;
    private String accountType;
    private String business;
    private String description;

    private ServerEnvironment(String prefix, int appId, String accountType, String business, String description)
    {
        this.prefix = prefix;
        this.appId = appId;
        this.accountType = accountType;
        this.business = business;
        this.description = description;
    }

    public final String getPrefix()
    {
        return this.prefix;
    }

    public final String getDescription()
    {
        return this.description;
    }

    public final String getBusiness()
    {
        return this.business;
    }

    public final int getAppIdInt()
    {
        return this.appId;
    }

    /**
     * Gives the app id in decimal text, so 1400001913 becomes "1400001913".
     */
    public final String getAppIdString()
    {
        return Integer.toString(this.appId);
    }

    public final String getAccountType()
    {
        return this.accountType;
    }
}
