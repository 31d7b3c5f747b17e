/*
 * Typed views over an Android Bundle used to pass request arguments and results as key/value data.
 * Each nested subclass reads and writes fixed string keys in the single bundle field inherited
 * from BaseArgs, and the bundle obtained from getBundle is what gets handed on. A receiver
 * rebuilds a typed view with the Bundle constructor, which copies the entries into a fresh bundle
 * bound to this class's loader. Getters return Bundle's defaults (0, false or null) for keys never
 * written, so a writer and a reader only agree when both use the exact same key strings.
 */
package com.tencent.wns.ipc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.DataPacket;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base holder that owns one Bundle per instance; every subclass accessor goes through that bundle,
 * so two instances never share storage unless a caller passes the same Bundle object around via
 * getBundle.
 */
public abstract class BaseArgs {
    /**
     * Created in every constructor path (directly or through this()), so subclasses can read and
     * write it without null checks.
     */
    protected Bundle bundle;
    /**
     * Caller-side attachment that is not stored in the bundle, so it does not appear in
     * getBundle(), toString() or any copy made through the Bundle constructor.
     */
    public Object tag;

    /**
     * Returns the live bundle, not a copy; writes made through it are visible to this object's
     * getters and the other way round.
     */
    public final Bundle getBundle() {
        return this.bundle;
    }

    /**
     * Stores the value under "def.value"; no class in this file reads that key back.
     */
    public final void setDefValue(Serializable obj) {
        this.bundle.putSerializable("def.value", obj);
    }

    /**
     * Combines the runtime subclass name with Bundle's own rendering, e.g.
     * "LoginArgs.Bundle[...]"; several subclasses override this with their own text.
     */
    public String toString() {
        return getClass().getSimpleName() + "." + this.bundle.toString();
    }

    /**
     * The bundle is bound to the loader that loaded the concrete subclass, so Parcelable or
     * Serializable values such as AccountInfo and DataPacket can be resolved when it is
     * unparceled.
     */
    public BaseArgs() {
        this.bundle = new Bundle(getClass().getClassLoader());
    }

    /**
     * Copies every entry of input into a new bundle; later puts on this object do not change
     * input, but mutable values such as byte arrays are the same objects in both. A null input
     * throws NullPointerException at the setClassLoader call.
     */
    public BaseArgs(Bundle input) {
        this();
        // The loader is set on input before putAll, so any unparceling that putAll triggers can
        // resolve the custom Parcelable classes; this also replaces the loader on the caller's
        // Bundle.
        input.setClassLoader(getClass().getClassLoader());
        this.bundle.putAll(input);
    }

    /**
     * Read-only view of a log report request; the only values it takes in come through the Bundle
     * constructor.
     */
    public static final class ReportLogArgs extends BaseArgs {
        public ReportLogArgs(Bundle input) {
            super(input);
        }

        public ReportLogArgs() {
        }

        /**
         * Prints uin, title, content and the two times only; uid, category, info and the extern
         * map are left out of the text.
         */
        public final String toString() {
            return "ReportLogArgs [uin=" + getAccountUin() + ", title=" + getTitle() + ", content=" + getContent()
                    + ", starttime=" + getStartTime() + ", endtime=" + getEndTime() + "]";
        }

        /**
         * Returns 0 when "accountUin" was never written, so 0 cannot be told apart from a missing
         * value.
         */
        public final long getAccountUin() {
            return this.bundle.getLong("accountUin");
        }

        public final String getTitle() {
            return this.bundle.getString("title");
        }

        public final String getContent() {
            return this.bundle.getString("content");
        }

        public final long getStartTime() {
            return this.bundle.getLong("starttime");
        }

        public final long getEndTime() {
            return this.bundle.getLong("endtime");
        }

        public final String getUid() {
            return this.bundle.getString("uid");
        }

        public final String getCategory() {
            return this.bundle.getString("category");
        }

        public final String getInfo() {
            return this.bundle.getString("info");
        }

        /**
         * Rebuilds a map from two parallel string lists, pairing entries by index; the result is
         * always a new, non-null map.
         */
        public final HashMap<String, String> getExternMap() {
            HashMap<String, String> map = new HashMap();
            ArrayList<String> keyList = this.bundle.getStringArrayList("externMapKey");
            ArrayList<String> valueList = this.bundle.getStringArrayList("externMapValue");
            // Any missing list or a length mismatch yields an empty map rather than a partial one.
            // Example: keys [a,b] with values [1] gives {}, while keys [a,b] with values [1,2]
            // gives {a=1,b=2}.
            if (!(keyList == null || valueList == null || keyList.size() != valueList.size())) {
                for (int i = 0; i < keyList.size(); i++) {
                    // Duplicate keys keep the later index: keys [a,a] with values [1,2] produce
                    // {a=2}.
                    map.put(keyList.get(i), valueList.get(i));
                }
            }
            return map;
        }
    }

    /**
     * Read-only view of a command request; its values arrive only through the Bundle constructor.
     */
    public static final class CommandArgs extends BaseArgs {
        public CommandArgs(Bundle input) {
            super(input);
        }

        public CommandArgs() {
        }

        public final int getLoginType() {
            return this.bundle.getInt("loginType");
        }

        public final String getCommand() {
            return this.bundle.getString("command");
        }

        /**
         * Returns the stored array itself, or null when absent; callers that change it also change
         * the bundle's content.
         */
        public final byte[] getBusiData() {
            return this.bundle.getByteArray("busiData");
        }

        public final String getNameAccount() {
            return this.bundle.getString("nameAccount");
        }

        public final int getAction() {
            return this.bundle.getInt("action");
        }

        /**
         * Returns an empty string, so unlike the base class it shows none of the bundle's entries
         * when printed.
         */
        public final String toString() {
            return "";
        }
    }

    /**
     * Result of a transfer, with getters and setters paired over the same keys so one side can
     * fill it and the other read it.
     */
    public static final class TransferResult extends BaseArgs {
        public TransferResult(Bundle input) {
            super(input);
        }

        public TransferResult() {
        }

        public final String toString() {
            StringBuilder buffer = new StringBuilder("TransferResult [wnsCode=");
            // bizMsg is read straight from the bundle because this class exposes only a setter for
            // it.
            buffer.append(getWnsCode()).append(", bizCode=").append(getBizCode()).append(", bizMsg=").append(this.bundle.getString("bizMsg")).append(", bizBuffer=");
            // The buffer is shown only as true or false for its presence, so its bytes never
            // appear in the text.
            buffer.append(getBizBuffer() != null).append(", isTlv=").append(isTlv()).append(", hasNext=").append(isHasNext()).append("]");
            return buffer.toString();
        }

        public final int getWnsCode() {
            return this.bundle.getInt("wnsCode");
        }

        public final void setWnsCode(int wnsCode) {
            this.bundle.putInt("wnsCode", wnsCode);
        }

        public final int getBizCode() {
            return this.bundle.getInt("bizCode");
        }

        public final void setBizCode(int bizCode) {
            this.bundle.putInt("bizCode", bizCode);
        }

        public final void setBizMsg(String bizMsg) {
            this.bundle.putString("bizMsg", bizMsg);
        }

        public final byte[] getBizBuffer() {
            return this.bundle.getByteArray("bizBuffer");
        }

        public final void setBizBuffer(byte[] bizBuffer) {
            this.bundle.putByteArray("bizBuffer", bizBuffer);
        }

        public final boolean isTlv() {
            return this.bundle.getBoolean("tlv");
        }

        public final void setTlv(boolean isTlv) {
            this.bundle.putBoolean("tlv", isTlv);
        }

        public final boolean isHasNext() {
            return this.bundle.getBoolean("hasNext");
        }

        public final void setHasNext(boolean hasNext) {
            this.bundle.putBoolean("hasNext", hasNext);
        }
    }

    /**
     * Request for a transfer; a few fields have setters here, while the rest can only be set
     * through the Bundle constructor or getBundle().
     */
    public static final class TransferArgs extends BaseArgs {
        public TransferArgs(Bundle input) {
            super(input);
        }

        public TransferArgs() {
        }

        public final String toString() {
            StringBuilder buffer = new StringBuilder("TransferArgs [uin=");
            // The text covers routing and retry fields; the business payload is reduced to a
            // presence flag at the end.
            buffer.append(getAccountUin()).append(", command=").append(getCommand()).append(", needCompress=").append(isNeedCompress()).append(", timeout=").append(getTimeout()).append(", retryFlag=").append(getRetryFlag());
            buffer.append(", retryCount=").append(getRetryCount()).append(", retryPkgId=").append(getRetryPkgId()).append(", isTlv=").append(isTlvFlag()).append(",priority=").append(getPriority()).append(", bizData=");
            buffer.append(getBusiData() != null).append("]");
            return buffer.toString();
        }

        public final long getAccountUin() {
            return this.bundle.getLong("accountUin");
        }

        /**
         * Writes the fixed value 999 under "accountUin"; without this or another writer,
         * getAccountUin returns 0.
         */
        public final void setDefaultUin() {
            this.bundle.putLong("accountUin", 999);
        }

        public final String getCommand() {
            return this.bundle.getString("command");
        }

        public final void setCommand(String command) {
            this.bundle.putString("command", command);
        }

        public final boolean isNeedCompress() {
            return this.bundle.getBoolean("needCompress");
        }

        public final int getTimeout() {
            return this.bundle.getInt("timeout");
        }

        /**
         * Writes the fixed value 15000 under "timeout"; if nothing writes the key, getTimeout
         * returns 0.
         */
        public final void setDefaultTimeout() {
            this.bundle.putInt("timeout", 15000);
        }

        public final int getRetryFlag() {
            return this.bundle.getInt("retryFlag");
        }

        public final int getRetryCount() {
            return this.bundle.getInt("retryCount");
        }

        public final long getRetryPkgId() {
            return this.bundle.getLong("retryPkgId");
        }

        public final boolean isTlvFlag() {
            return this.bundle.getBoolean("tlvFlag");
        }

        public final byte[] getBusiData() {
            return this.bundle.getByteArray("busiData");
        }

        public final void setBusiData(byte[] busiData) {
            this.bundle.putByteArray("busiData", busiData);
        }

        /**
         * Read as a byte, so a value stored under "priority" with any other type is not returned
         * as is, and an absent key gives 0.
         */
        public final byte getPriority() {
            return this.bundle.getByte("priority");
        }

        public final String getUid() {
            return this.bundle.getString("uid");
        }

        public final void setUid(String uid) {
            this.bundle.putString("uid", uid);
        }
    }

    /**
     * Write-only result carrying just "resultCode"; it has no Bundle constructor, so a receiver
     * reads the key from the bundle directly.
     */
    public static final class ResultCodeArgs extends BaseArgs {
        public final void setResultCode(int code) {
            this.bundle.putInt("resultCode", code);
        }
    }

    public static final class AccountArgs extends BaseArgs {
        public AccountArgs(Bundle input) {
            super(input);
        }

        public AccountArgs() {
        }

        /**
         * The implicit super() call creates the bundle before these four puts run.
         */
        public AccountArgs(long uin, String nameAccount, boolean tellServer, boolean exceptMode) {
            this.bundle.putLong("uin", uin);
            this.bundle.putString("nameAccount", nameAccount);
            this.bundle.putBoolean("tellServer", tellServer);
            this.bundle.putBoolean("exceptMode", exceptMode);
        }

        public final long getUin() {
            return this.bundle.getLong("uin");
        }

        public final String getNameAccount() {
            return this.bundle.getString("nameAccount");
        }

        public final boolean isTellServer() {
            return this.bundle.getBoolean("tellServer");
        }

        public final boolean isExceptMode() {
            return this.bundle.getBoolean("exceptMode");
        }
    }

    /**
     * Account operation result; only the AccountInfo has a getter here, so resultCode and errMsg
     * must be read from the bundle directly.
     */
    public static final class AccountResult extends BaseArgs {
        public AccountResult(int resultCode, AccountInfo accountInfo) {
            // Delegates with an empty errMsg, so the "errMsg" key is always present after this
            // constructor.
            this(resultCode, accountInfo, "");
        }

        public AccountResult(int resultCode, AccountInfo accountInfo, String errMsg) {
            setResultCode(resultCode);
            setAccountInfo(accountInfo);
            this.bundle.putString("errMsg", errMsg);
        }

        public AccountResult(Bundle input) {
            super(input);
        }

        public AccountResult() {
        }

        public final void setResultCode(int errorCode) {
            this.bundle.putInt("resultCode", errorCode);
        }

        public final AccountInfo getAccountInfo() {
            // Depends on the bundle's class loader, set in the constructors, to rebuild
            // AccountInfo; null when the key is absent.
            return (AccountInfo) this.bundle.getParcelable("accountInfo");
        }

        public final void setAccountInfo(AccountInfo info) {
            this.bundle.putParcelable("accountInfo", info);
        }
    }

    /**
     * User-level settings and identity, with paired getters and setters over the same keys for
     * most fields.
     */
    public static final class UserArgs extends BaseArgs {
        public UserArgs(Bundle input) {
            super(input);
        }

        public UserArgs() {
        }

        public final String getNameAccount() {
            return this.bundle.getString("nameAccount");
        }

        public final void setNameAccount(String nameAccount) {
            this.bundle.putString("nameAccount", nameAccount);
        }

        public final String getUid() {
            return this.bundle.getString("uid");
        }

        public final void setUid(String uid) {
            this.bundle.putString("uid", uid);
        }

        /**
         * "login.accountinfo" has no setter here; it is false unless a writer put it into the
         * source bundle.
         */
        public final boolean isLoginAccountInfo() {
            return this.bundle.getBoolean("login.accountinfo");
        }

        public final boolean isGuest() {
            return this.bundle.getBoolean("guest");
        }

        public final void clearGuest() {
            // Writes false rather than removing the key; isGuest returns false in both cases, but
            // the key stays in the bundle and in toString output.
            this.bundle.putBoolean("guest", false);
        }

        public final boolean isPushEnable() {
            return this.bundle.getBoolean("push.enable");
        }

        public final void setPushEnable(boolean pushEnable) {
            this.bundle.putBoolean("push.enable", pushEnable);
        }

        public final int getPushFlag() {
            return this.bundle.getInt("push.flag");
        }

        public final void setPushFlag(int pflag) {
            this.bundle.putInt("push.flag", pflag);
        }

        public final void setLoginType(int type) {
            this.bundle.putInt("login.type", type);
        }

        public final int getLoginType() {
            return this.bundle.getInt("login.type");
        }
    }

    /**
     * Write-only bundle of an authorization outcome; appName and errMsg are raw byte arrays stored
     * without conversion.
     */
    public static final class AuthArgs extends BaseArgs {
        public AuthArgs(int action, String userAccount, byte[] appName, byte[] errMsg, int resultCode) {
            this.bundle.putInt("action", action);
            this.bundle.putString("userAccount", userAccount);
            this.bundle.putByteArray("appName", appName);
            setErrMsg(errMsg);
            setResultCode(resultCode);
        }

        public AuthArgs() {
        }

        public final void setResultCode(int errorCode) {
            this.bundle.putInt("resultCode", errorCode);
        }

        public final void setErrMsg(byte[] errMsg) {
            this.bundle.putByteArray("errMsg", errMsg);
        }
    }

    /**
     * Read-only view of an app state request, filled only through the Bundle constructor.
     */
    public static final class AppStateArgs extends BaseArgs {
        public AppStateArgs(Bundle input) {
            super(input);
        }

        public AppStateArgs() {
        }

        public final String getNameAccount() {
            return this.bundle.getString("nameAccount");
        }

        public final long getAppId() {
            return this.bundle.getLong("appId");
        }

        public final int getAction() {
            return this.bundle.getInt("action");
        }

        public final boolean isClose() {
            return this.bundle.getBoolean("close");
        }

        public final String getCode() {
            return this.bundle.getString("code");
        }

        public final int getVersion() {
            return this.bundle.getInt("version");
        }
    }

    /**
     * Write-only result of a check step; several parameters are stored under keys that differ from
     * their parameter names.
     */
    public static final class CheckResultArgs extends BaseArgs {
        public CheckResultArgs(int action, int resultCode, int errCode, int type, String errHint, int nextCheckTime, int totalTime, long uin, byte[] picData, String errCtx, String linkUrl, byte[] picCode) {
            this.bundle.putInt("action", action);
            this.bundle.putInt("errCode", errCode);
            // resultCode is stored as "hasError", not "resultCode", while errCode keeps its own
            // key; readers must use "hasError" for this value.
            setHasError(resultCode);
            this.bundle.putInt("type", type);
            this.bundle.putString("msg", errHint);
            this.bundle.putInt("nextChkTime", nextCheckTime);
            this.bundle.putInt("totalTime", totalTime);
            this.bundle.putLong("uin", uin);
            // picData goes under "superSig", errHint under "msg", errCtx under "mobile", linkUrl
            // under "url" and picCode under "pic", so a reader keyed by parameter names finds
            // nothing.
            this.bundle.putByteArray("superSig", picData);
            this.bundle.putString("mobile", errCtx);
            this.bundle.putString("url", linkUrl);
            this.bundle.putByteArray("pic", picCode);
        }

        public CheckResultArgs() {
        }

        public final void setHasError(int hasError) {
            this.bundle.putInt("hasError", hasError);
        }
    }

    /**
     * Read-only view of a login request; every value, including the password string, comes from
     * the bundle passed to the Bundle constructor.
     */
    public static final class LoginArgs extends BaseArgs {
        public LoginArgs(Bundle input) {
            super(input);
        }

        public LoginArgs() {
        }

        public final String getNameAccount() {
            return this.bundle.getString("nameAccount");
        }

        public final long getAppId() {
            return this.bundle.getLong("appId");
        }

        public final int getAction() {
            return this.bundle.getInt("action");
        }

        public final int getType() {
            return this.bundle.getInt("type");
        }

        public final String getMobile() {
            return this.bundle.getString("mobile");
        }

        public final String getAppName() {
            return this.bundle.getString("appName");
        }

        public final String getAppVersion() {
            return this.bundle.getString("appVersion");
        }

        public final int getCountry() {
            return this.bundle.getInt("country");
        }

        public final int getLanguage() {
            return this.bundle.getInt("language");
        }

        public final int getSigPicType() {
            return this.bundle.getInt("sigPicType");
        }

        public final String getCheckMsg() {
            return this.bundle.getString("checkMsg");
        }

        public final String getCgiMsg() {
            return this.bundle.getString("cgiMsg");
        }

        public final String getPassword() {
            return this.bundle.getString("password");
        }
    }

    /**
     * Command outcome; only resultCode can be read back through this class, the other setters are
     * write-only.
     */
    public static final class CommandResult extends BaseArgs {
        public CommandResult(Bundle input) {
            super(input);
        }

        public CommandResult() {
        }

        public final int getResultCode() {
            return this.bundle.getInt("resultCode");
        }

        public final void setResultCode(int code) {
            this.bundle.putInt("resultCode", code);
        }

        public final void setBizResultCode(int code) {
            this.bundle.putInt("bizResultCode", code);
        }

        /**
         * DataPacket is stored as a Parcelable, so a reader needs a bundle whose class loader can
         * load it, as the Bundle constructor arranges.
         */
        public final void setTicket(DataPacket ticket) {
            this.bundle.putParcelable("ticket", ticket);
        }

        public final void setAccountInfo(AccountInfo accountInfo) {
            this.bundle.putParcelable("accountInfo", accountInfo);
        }

        public final void setErrorMessage(String errorMessage) {
            this.bundle.putString("errorMessage", errorMessage);
        }

        /**
         * The key is "Extra" with a capital E, so a reader must match that case exactly.
         */
        public final void setExtra(Parcelable extra) {
            this.bundle.putParcelable("Extra", extra);
        }

        public final void setBizBuffer(byte[] data) {
            this.bundle.putByteArray("bizBuffer", data);
        }
    }

    /**
     * Write-only login outcome; it uses the same key names as CommandResult for result code,
     * ticket, account info, error message and biz buffer.
     */
    public static final class LoginResult extends BaseArgs {
        public final void setResultCode(int code) {
            this.bundle.putInt("resultCode", code);
        }

        public final void setTicket(DataPacket ticket) {
            this.bundle.putParcelable("ticket", ticket);
        }

        public final void setAccountInfo(AccountInfo accountInfo) {
            this.bundle.putParcelable("accountInfo", accountInfo);
        }

        public final void setVerifyCode(byte[] data) {
            this.bundle.putByteArray("verifyCode", data);
        }

        public final void setErrorMessage(String errorMsg) {
            this.bundle.putString("errorMessage", errorMsg);
        }

        public final void setBizBuffer(byte[] bizBuffer) {
            this.bundle.putByteArray("bizBuffer", bizBuffer);
        }
    }

    /**
     * OAuth request and response data; most fields are read-only, and openid, nameAccount,
     * loginType and token also have setters.
     */
    public static final class OAuthArgs extends BaseArgs {
        public OAuthArgs(Bundle input) {
            super(input);
        }

        public OAuthArgs() {
        }

        public final byte[] getBusiBuff() {
            return this.bundle.getByteArray("busiBuff");
        }

        public final String getOpenid() {
            return this.bundle.getString("openid");
        }

        public final void setOpenid(String openId) {
            this.bundle.putString("openid", openId);
        }

        public final String getCode() {
            return this.bundle.getString("code");
        }

        public final String getNameAccount() {
            return this.bundle.getString("nameAccount");
        }

        public final void setNameAccount(String nameAccount) {
            this.bundle.putString("nameAccount", nameAccount);
        }

        public final int getAction() {
            return this.bundle.getInt("action");
        }

        public final byte[] getData() {
            return this.bundle.getByteArray("data");
        }

        public final long getSrcAppId() {
            return this.bundle.getLong("srcAppId");
        }

        public final long getAppId() {
            return this.bundle.getLong("appId");
        }

        public final long getSubAppId() {
            return this.bundle.getLong("subAppId");
        }

        public final void setLoginType(int loginType) {
            this.bundle.putInt("loginType", loginType);
        }

        public final int getLoginType() {
            return this.bundle.getInt("loginType");
        }

        public final String getToken() {
            return this.bundle.getString("token");
        }

        public final void setToken(String token) {
            this.bundle.putString("token", token);
        }

        public final long getExpireTime() {
            // Reads the long under "expireTtime"; a writer using any other spelling leaves this at
            // 0.
            return this.bundle.getLong("expireTtime");
        }

        public final ArrayList<String> getDomain() {
            // May return null when "domain" was never written, rather than an empty list.
            return this.bundle.getStringArrayList("domain");
        }

        public final Intent getExtraData() {
            // Cast to Intent; rebuilding it relies on the bundle's class loader, and the result is
            // null when absent.
            return (Intent) this.bundle.getParcelable("extraData");
        }
    }
}
