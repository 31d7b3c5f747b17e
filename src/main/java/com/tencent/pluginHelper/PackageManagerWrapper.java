/*
 * Implements every PackageManager method by forwarding it to the PackageManager given to the
 * constructor. Each call keeps the same arguments in the same order, returns that manager's result
 * unchanged and lets its exceptions propagate. PackageManager is abstract, so this concrete class
 * must supply a body for each abstract method of the SDK it is compiled against; that is why even
 * rarely used calls appear here. Subclasses change behaviour by overriding single methods and
 * calling super, as HostPackageManager does for getPackageInfo(String, int). The only state is the
 * base reference.
 */
package com.tencent.pluginHelper;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ChangedPackages;
import android.content.pm.FeatureInfo;
import android.content.pm.InstrumentationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.SharedLibraryInfo;
import android.content.pm.VersionedPackage;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;

import java.util.List;

/**
 * Extend this class instead of PackageManager when only a few calls need changing; any method a
 * subclass leaves out keeps the pure forwarding defined here.
 */
public class PackageManagerWrapper extends PackageManager {
    /**
     * The manager every call is delegated to; it is set once in the constructor and never
     * replaced, so a wrapper stays bound to the manager it was built with.
     */
    private final PackageManager base;

    /**
     * No null check is made; a null base surfaces later as a NullPointerException on the first
     * forwarded call.
     */
    public PackageManagerWrapper(PackageManager base) {
        this.base = base;
    }

    /**
     * HostPackageManager overrides this and rewrites the host package name before calling it; here
     * the name passes through as given, and NameNotFoundException from the base reaches the caller
     * uncaught.
     */
    @Override
    public PackageInfo getPackageInfo(String packageName, int flags) throws NameNotFoundException {
        return this.base.getPackageInfo(packageName, flags);
    }

    @Override
    @TargetApi(value=26)
    public PackageInfo getPackageInfo(VersionedPackage versionedPackage, int flags) throws NameNotFoundException {
        return this.base.getPackageInfo(versionedPackage, flags);
    }

    /**
     * Both name-translation calls hand the array straight to the base manager; the wrapper neither
     * reads nor copies it.
     */
    @Override
    public String[] currentToCanonicalPackageNames(String[] packageNames) {
        return this.base.currentToCanonicalPackageNames(packageNames);
    }

    @Override
    public String[] canonicalToCurrentPackageNames(String[] packageNames) {
        return this.base.canonicalToCurrentPackageNames(packageNames);
    }

    /**
     * Package names given to this and the other name-taking methods below are forwarded unchanged;
     * only HostPackageManager.getPackageInfo(String, int) swaps the host name, so a call here with
     * the host name queries that name literally.
     */
    @Override
    public Intent getLaunchIntentForPackage(String packageName) {
        return this.base.getLaunchIntentForPackage(packageName);
    }

    @Override
    @TargetApi(value=21)
    public Intent getLeanbackLaunchIntentForPackage(String packageName) {
        return this.base.getLeanbackLaunchIntentForPackage(packageName);
    }

    @Override
    public int[] getPackageGids(String packageName) throws NameNotFoundException {
        return this.base.getPackageGids(packageName);
    }

    @Override
    @TargetApi(value=24)
    public int[] getPackageGids(String packageName, int flags) throws NameNotFoundException {
        return this.base.getPackageGids(packageName, flags);
    }

    /**
     * The uid is the base manager's answer; the wrapper does no mapping of its own.
     */
    @Override
    @TargetApi(value=24)
    public int getPackageUid(String packageName, int flags) throws NameNotFoundException {
        return this.base.getPackageUid(packageName, flags);
    }

    /**
     * Permission queries below pass names and flags through unchanged, and any
     * NameNotFoundException thrown by the base is not caught here.
     */
    @Override
    public PermissionInfo getPermissionInfo(String permissionName, int flags) throws NameNotFoundException {
        return this.base.getPermissionInfo(permissionName, flags);
    }

    @Override
    public List<PermissionInfo> queryPermissionsByGroup(String permissionGroup, int flags) throws NameNotFoundException {
        return this.base.queryPermissionsByGroup(permissionGroup, flags);
    }

    @Override
    public PermissionGroupInfo getPermissionGroupInfo(String groupName, int flags) throws NameNotFoundException {
        return this.base.getPermissionGroupInfo(groupName, flags);
    }

    @Override
    public List<PermissionGroupInfo> getAllPermissionGroups(int flags) {
        return this.base.getAllPermissionGroups(flags);
    }

    /**
     * getApplicationInfo is not covered by the host-name swap in HostPackageManager, so a lookup
     * by the host name reaches the base with that name.
     */
    @Override
    public ApplicationInfo getApplicationInfo(String packageName, int flags) throws NameNotFoundException {
        return this.base.getApplicationInfo(packageName,flags);
    }

    /**
     * Component lookups forward the ComponentName object itself; the package name inside it is not
     * rewritten.
     */
    @Override
    public ActivityInfo getActivityInfo(ComponentName componentName, int flags) throws NameNotFoundException {
        return this.base.getActivityInfo(componentName,flags);
    }

    @Override
    public ActivityInfo getReceiverInfo(ComponentName componentName, int flags) throws NameNotFoundException {
        return this.base.getReceiverInfo(componentName,flags);
    }

    @Override
    public ServiceInfo getServiceInfo(ComponentName componentName, int flags) throws NameNotFoundException {
        return this.base.getServiceInfo(componentName,flags);
    }

    @Override
    public ProviderInfo getProviderInfo(ComponentName componentName, int flags) throws NameNotFoundException {
        return this.base.getProviderInfo(componentName,flags);
    }

    /**
     * The base manager's list is returned as the same reference, without copying or filtering by
     * the wrapper.
     */
    @Override
    public List<PackageInfo> getInstalledPackages(int flags) {
        return this.base.getInstalledPackages(flags);
    }

    @Override
    @TargetApi(value=18)
    public List<PackageInfo> getPackagesHoldingPermissions(String[] permissions, int flags) {
        return this.base.getPackagesHoldingPermissions(permissions, flags);
    }

    /**
     * The base argument order is kept: permission name first, package name second.
     */
    @Override
    public int checkPermission(String permissionName, String packageName) {
        return this.base.checkPermission(permissionName, packageName);
    }

    @Override
    @TargetApi(value=23)
    public boolean isPermissionRevokedByPolicy(String permissionName, String packageName) {
        return this.base.isPermissionRevokedByPolicy(permissionName, packageName);
    }

    /**
     * Mutating calls such as addPermission, addPermissionAsync and removePermission act on the
     * base manager directly; the wrapper keeps no record of them.
     */
    @Override
    public boolean addPermission(PermissionInfo permissionInfo) {
        return this.base.addPermission(permissionInfo);
    }

    @Override
    public boolean addPermissionAsync(PermissionInfo permissionInfo) {
        return this.base.addPermissionAsync(permissionInfo);
    }

    @Override
    public void removePermission(String permissionName) {
        this.base.removePermission(permissionName);
    }

    /**
     * One checkSignatures overload is keyed by package names and the other by uids; each forwards
     * to the base overload with the same parameter types.
     */
    @Override
    public int checkSignatures(String packageName1, String packageName2) {
        return this.base.checkSignatures(packageName1, packageName2);
    }

    @Override
    public int checkSignatures(int uid1, int uid2) {
        return this.base.checkSignatures(uid1, uid2);
    }

    @Override
    public String[] getPackagesForUid(int uid) {
        return this.base.getPackagesForUid(uid);
    }

    @Override
    public String getNameForUid(int uid) {
        return this.base.getNameForUid(uid);
    }

    @Override
    public List<ApplicationInfo> getInstalledApplications(int flags) {
        return this.base.getInstalledApplications(flags);
    }

    @Override
    @TargetApi(value=26)
    public boolean isInstantApp() {
        return this.base.isInstantApp();
    }

    @Override
    @TargetApi(value=26)
    public boolean isInstantApp(String packageName) {
        return this.base.isInstantApp(packageName);
    }

    @Override
    @TargetApi(value=26)
    public int getInstantAppCookieMaxBytes() {
        return this.base.getInstantAppCookieMaxBytes();
    }

    /**
     * The cookie byte array is passed by reference in both directions; the wrapper makes no copy.
     */
    @Override
    @TargetApi(value=26)
    public byte[] getInstantAppCookie() {
        return this.base.getInstantAppCookie();
    }

    @Override
    @TargetApi(value=26)
    public void clearInstantAppCookie() {
        this.base.clearInstantAppCookie();
    }

    @Override
    @TargetApi(value=26)
    public void updateInstantAppCookie(byte[] cookie) {
        this.base.updateInstantAppCookie(cookie);
    }

    @Override
    public String[] getSystemSharedLibraryNames() {
        return this.base.getSystemSharedLibraryNames();
    }

    /**
     * getSharedLibraries and getChangedPackages return whatever object the base manager returns,
     * untouched.
     */
    @Override
    @TargetApi(value=26)
    public List<SharedLibraryInfo> getSharedLibraries(int flags) {
        return this.base.getSharedLibraries(flags);
    }

    @Override
    @TargetApi(value=26)
    public ChangedPackages getChangedPackages(int sequenceNumber) {
        return this.base.getChangedPackages(sequenceNumber);
    }

    @Override
    public FeatureInfo[] getSystemAvailableFeatures() {
        return this.base.getSystemAvailableFeatures();
    }

    @Override
    public boolean hasSystemFeature(String featureName) {
        return this.base.hasSystemFeature(featureName);
    }

    /**
     * The version-taking feature check is marked API 24; the single-argument overload above has no
     * such mark.
     */
    @Override
    @TargetApi(value=24)
    public boolean hasSystemFeature(String featureName, int version) {
        return this.base.hasSystemFeature(featureName, version);
    }

    /**
     * Intent resolution methods forward the same Intent instance; the wrapper does not alter its
     * component or package, so the base manager alone decides the match.
     */
    @Override
    public ResolveInfo resolveActivity(Intent intent, int flags) {
        return this.base.resolveActivity(intent, flags);
    }

    @Override
    public List<ResolveInfo> queryIntentActivities(Intent intent, int flags) {
        return this.base.queryIntentActivities(intent, flags);
    }

    /**
     * Arguments keep their declaration order: caller component, specific intents, general intent,
     * then flags.
     */
    @Override
    public List<ResolveInfo> queryIntentActivityOptions(ComponentName componentName, Intent[] specifics, Intent intent, int flags) {
        return this.base.queryIntentActivityOptions(componentName, specifics, intent, flags);
    }

    @Override
    public List<ResolveInfo> queryBroadcastReceivers(Intent intent, int flags) {
        return this.base.queryBroadcastReceivers(intent, flags);
    }

    @Override
    public ResolveInfo resolveService(Intent intent, int flags) {
        return this.base.resolveService(intent, flags);
    }

    @Override
    public List<ResolveInfo> queryIntentServices(Intent intent, int flags) {
        return this.base.queryIntentServices(intent, flags);
    }

    @Override
    @TargetApi(value=19)
    public List<ResolveInfo> queryIntentContentProviders(Intent intent, int flags) {
        return this.base.queryIntentContentProviders(intent, flags);
    }

    /**
     * Provider lookups by authority, or by process name and uid, go straight to the base manager.
     */
    @Override
    public ProviderInfo resolveContentProvider(String authority, int flags) {
        return this.base.resolveContentProvider(authority, flags);
    }

    @Override
    public List<ProviderInfo> queryContentProviders(String processName, int uid, int flags) {
        return this.base.queryContentProviders(processName, uid, flags);
    }

    @Override
    public InstrumentationInfo getInstrumentationInfo(ComponentName componentName, int flags) throws NameNotFoundException {
        return this.base.getInstrumentationInfo(componentName, flags);
    }

    @Override
    public List<InstrumentationInfo> queryInstrumentation(String targetPackage, int flags) {
        return this.base.queryInstrumentation(targetPackage, flags);
    }

    /**
     * getDrawable, getText and getXml forward the package name, resource id and ApplicationInfo
     * unchanged; the package name is not swapped for the plugin's.
     */
    @Override
    public Drawable getDrawable(String packageName, int resid, ApplicationInfo applicationInfo) {
        return this.base.getDrawable(packageName, resid, applicationInfo);
    }

    /**
     * The icon, banner and logo getters each exist in a ComponentName or Intent overload and an
     * ApplicationInfo or package-name overload; every one delegates to the base overload with the
     * same parameter type.
     */
    @Override
    public Drawable getActivityIcon(ComponentName componentName) throws NameNotFoundException {
        return this.base.getActivityIcon(componentName);
    }

    @Override
    public Drawable getActivityIcon(Intent intent) throws NameNotFoundException {
        return this.base.getActivityIcon(intent);
    }

    @Override
    @TargetApi(value=20)
    public Drawable getActivityBanner(ComponentName componentName) throws NameNotFoundException {
        return this.base.getActivityBanner(componentName);
    }

    @Override
    @TargetApi(value=20)
    public Drawable getActivityBanner(Intent intent) throws NameNotFoundException {
        return this.base.getActivityBanner(intent);
    }

    @Override
    public Drawable getDefaultActivityIcon() {
        return this.base.getDefaultActivityIcon();
    }

    @Override
    public Drawable getApplicationIcon(ApplicationInfo applicationInfo) {
        return this.base.getApplicationIcon(applicationInfo);
    }

    @Override
    public Drawable getApplicationIcon(String packageName) throws NameNotFoundException {
        return this.base.getApplicationIcon(packageName);
    }

    @Override
    @TargetApi(value=20)
    public Drawable getApplicationBanner(ApplicationInfo applicationInfo) {
        return this.base.getApplicationBanner(applicationInfo);
    }

    @Override
    @TargetApi(value=20)
    public Drawable getApplicationBanner(String packageName) throws NameNotFoundException {
        return this.base.getApplicationBanner(packageName);
    }

    @Override
    public Drawable getActivityLogo(ComponentName componentName) throws NameNotFoundException {
        return this.base.getActivityLogo(componentName);
    }

    @Override
    public Drawable getActivityLogo(Intent intent) throws NameNotFoundException {
        return this.base.getActivityLogo(intent);
    }

    @Override
    public Drawable getApplicationLogo(ApplicationInfo applicationInfo) {
        return this.base.getApplicationLogo(applicationInfo);
    }

    @Override
    public Drawable getApplicationLogo(String packageName) throws NameNotFoundException {
        return this.base.getApplicationLogo(packageName);
    }

    /**
     * The user-badging calls pass the given Drawable, Rect or label along; the wrapper draws or
     * wraps nothing itself.
     */
    @Override
    @TargetApi(value=21)
    public Drawable getUserBadgedIcon(Drawable drawable, UserHandle userHandle) {
        return this.base.getUserBadgedIcon(drawable, userHandle);
    }

    @Override
    @TargetApi(value=21)
    public Drawable getUserBadgedDrawableForDensity(Drawable drawable, UserHandle userHandle, Rect rect, int badgeDensity) {
        return this.base.getUserBadgedDrawableForDensity(drawable, userHandle, rect, badgeDensity);
    }

    @Override
    @TargetApi(value=21)
    public CharSequence getUserBadgedLabel(CharSequence charSequence, UserHandle userHandle) {
        return this.base.getUserBadgedLabel(charSequence, userHandle);
    }

    @Override
    public CharSequence getText(String packageName, int resid, ApplicationInfo applicationInfo) {
        return this.base.getText(packageName, resid, applicationInfo);
    }

    @Override
    public XmlResourceParser getXml(String packageName, int resid, ApplicationInfo applicationInfo) {
        return this.base.getXml(packageName, resid, applicationInfo);
    }

    @Override
    public CharSequence getApplicationLabel(ApplicationInfo applicationInfo) {
        return this.base.getApplicationLabel(applicationInfo);
    }

    /**
     * Resources for an activity or application come from the base manager; a lookup by the host
     * package name is not redirected.
     */
    @Override
    public Resources getResourcesForActivity(ComponentName componentName) throws NameNotFoundException {
        return this.base.getResourcesForActivity(componentName);
    }

    @Override
    public Resources getResourcesForApplication(ApplicationInfo applicationInfo) throws NameNotFoundException {
        return this.base.getResourcesForApplication(applicationInfo);
    }

    @Override
    public Resources getResourcesForApplication(String packageName) throws NameNotFoundException {
        return this.base.getResourcesForApplication(packageName);
    }

    /**
     * Install-verification calls forward the id and code as given; extendVerificationTimeout also
     * passes its millisecond delay unchanged.
     */
    @Override
    public void verifyPendingInstall(int id, int verificationCode) {
        this.base.verifyPendingInstall(id, verificationCode);
    }

    @Override
    @TargetApi(value=17)
    public void extendVerificationTimeout(int id, int verificationCodeAtTimeout, long millisecondsToDelay) {
        this.base.extendVerificationTimeout(id, verificationCodeAtTimeout, millisecondsToDelay);
    }

    /**
     * The installer-name setter and getter both reach the same base instance held in base.
     */
    @Override
    public void setInstallerPackageName(String targetPackage, String installerPackageName) {
        this.base.setInstallerPackageName(targetPackage, installerPackageName);
    }

    @Override
    public String getInstallerPackageName(String packageName) {
        return this.base.getInstallerPackageName(packageName);
    }

    /**
     * Preferred-package and preferred-activity calls read or change the base manager's preferences
     * directly.
     */
    @Override
    public void addPackageToPreferred(String packageName) {
        this.base.addPackageToPreferred(packageName);
    }

    @Override
    public void removePackageFromPreferred(String packageName) {
        this.base.removePackageFromPreferred(packageName);
    }

    @Override
    public List<PackageInfo> getPreferredPackages(int flags) {
        return this.base.getPreferredPackages(flags);
    }

    @Override
    public void addPreferredActivity(IntentFilter intentFilter, int match, ComponentName[] set, ComponentName componentName) {
        this.base.addPreferredActivity(intentFilter, match, set, componentName);
    }

    @Override
    public void clearPackagePreferredActivities(String packageName) {
        this.base.clearPackagePreferredActivities(packageName);
    }

    /**
     * outFilters and outActivities are passed on as the same list objects, so whatever the base
     * manager adds to them is visible to the caller; the int result is forwarded unchanged.
     */
    @Override
    public int getPreferredActivities(List<IntentFilter> outFilters, List<ComponentName> outActivities, String packageName) {
        return this.base.getPreferredActivities(outFilters, outActivities, packageName);
    }

    /**
     * Enabled-state setters and getters for components and applications forward the state and flag
     * ints without any range check.
     */
    @Override
    public void setComponentEnabledSetting(ComponentName componentName, int newState, int flags) {
        this.base.setComponentEnabledSetting(componentName, newState, flags);
    }

    @Override
    public int getComponentEnabledSetting(ComponentName componentName) {
        return this.base.getComponentEnabledSetting(componentName);
    }

    @Override
    public void setApplicationEnabledSetting(String packageName, int newState, int flags) {
        this.base.setApplicationEnabledSetting(packageName, newState, flags);
    }

    @Override
    public int getApplicationEnabledSetting(String packageName) {
        return this.base.getApplicationEnabledSetting(packageName);
    }

    @Override
    public boolean isSafeMode() {
        return this.base.isSafeMode();
    }

    /**
     * API 26 category hint, forwarded without a version check.
     */
    @Override
    @TargetApi(value=26)
    public void setApplicationCategoryHint(String packageName, int categoryHint) {
        this.base.setApplicationCategoryHint(packageName, categoryHint);
    }

    /**
     * The base manager's installer object is returned directly, not wrapped.
     */
    @Override
    @TargetApi(value=21)
    public PackageInstaller getPackageInstaller() {
        return this.base.getPackageInstaller();
    }

    @Override
    @TargetApi(value=26)
    public boolean canRequestPackageInstalls() {
        return this.base.canRequestPackageInstalls();
    }

    /**
     * From here to the end of the class the parameters are named p0, p1 and so on; each is
     * forwarded in the same position to the base method of the same name.
     */
    @Override
    public android.content.ComponentName getHomeActivities(List<android.content.pm.ResolveInfo> p0) {
        return this.base.getHomeActivities(p0);
    }

    @Override
    public android.content.ComponentName getInstantAppInstallerComponent() {
        return this.base.getInstantAppInstallerComponent();
    }

    @Override
    public android.content.ComponentName getInstantAppResolverSettingsComponent() {
        return this.base.getInstantAppResolverSettingsComponent();
    }

    @Override
    public android.content.Intent getCarLaunchIntentForPackage(String p0) {
        return this.base.getCarLaunchIntentForPackage(p0);
    }

    /**
     * The AsUser variants take a user argument on top of the plain method's parameters and forward
     * it unchanged, so the wrapper never substitutes a different user.
     */
    @Override
    public android.content.pm.ApplicationInfo getApplicationInfoAsUser(String p0, int p1, int p2) throws android.content.pm.PackageManager.NameNotFoundException {
        return this.base.getApplicationInfoAsUser(p0, p1, p2);
    }

    @Override
    public android.content.pm.KeySet getKeySetByAlias(String p0, String p1) {
        return this.base.getKeySetByAlias(p0, p1);
    }

    @Override
    public android.content.pm.KeySet getSigningKeySet(String p0) {
        return this.base.getSigningKeySet(p0);
    }

    /**
     * getPackageInfoAsUser is a different method from getPackageInfo(String, int), so
     * HostPackageManager's host-name swap does not apply to it.
     */
    @Override
    public android.content.pm.PackageInfo getPackageInfoAsUser(String p0, int p1, int p2) throws android.content.pm.PackageManager.NameNotFoundException {
        return this.base.getPackageInfoAsUser(p0, p1, p2);
    }

    @Override
    public android.content.pm.ProviderInfo resolveContentProviderAsUser(String p0, int p1, int p2) {
        return this.base.resolveContentProviderAsUser(p0, p1, p2);
    }

    @Override
    public android.content.pm.ResolveInfo resolveActivityAsUser(android.content.Intent p0, int p1, int p2) {
        return this.base.resolveActivityAsUser(p0, p1, p2);
    }

    @Override
    public android.content.pm.ResolveInfo resolveServiceAsUser(android.content.Intent p0, int p1, int p2) {
        return this.base.resolveServiceAsUser(p0, p1, p2);
    }

    @Override
    public android.content.pm.VerifierDeviceIdentity getVerifierDeviceIdentity() {
        return this.base.getVerifierDeviceIdentity();
    }

    @Override
    public android.content.res.Resources getResourcesForApplicationAsUser(String p0, int p1) throws android.content.pm.PackageManager.NameNotFoundException {
        return this.base.getResourcesForApplicationAsUser(p0, p1);
    }

    @Override
    public android.graphics.drawable.Drawable getInstantAppIcon(String p0) {
        return this.base.getInstantAppIcon(p0);
    }

    @Override
    public android.graphics.drawable.Drawable getUserBadgeForDensity(android.os.UserHandle p0, int p1) {
        return this.base.getUserBadgeForDensity(p0, p1);
    }

    @Override
    public android.graphics.drawable.Drawable getUserBadgeForDensityNoBackground(android.os.UserHandle p0, int p1) {
        return this.base.getUserBadgeForDensityNoBackground(p0, p1);
    }

    @Override
    public android.graphics.drawable.Drawable loadItemIcon(android.content.pm.PackageItemInfo p0, android.content.pm.ApplicationInfo p1) {
        return this.base.loadItemIcon(p0, p1);
    }

    @Override
    public android.graphics.drawable.Drawable loadUnbadgedItemIcon(android.content.pm.PackageItemInfo p0, android.content.pm.ApplicationInfo p1) {
        return this.base.loadUnbadgedItemIcon(p0, p1);
    }

    /**
     * Storage-volume calls here and below return the base manager's VolumeInfo objects and lists
     * as they are.
     */
    @Override
    public android.os.storage.VolumeInfo getPackageCurrentVolume(android.content.pm.ApplicationInfo p0) {
        return this.base.getPackageCurrentVolume(p0);
    }

    @Override
    public android.os.storage.VolumeInfo getPrimaryStorageCurrentVolume() {
        return this.base.getPrimaryStorageCurrentVolume();
    }

    @Override
    public boolean arePermissionsIndividuallyControlled() {
        return this.base.arePermissionsIndividuallyControlled();
    }

    @Override
    public boolean getApplicationHiddenSettingAsUser(String p0, android.os.UserHandle p1) {
        return this.base.getApplicationHiddenSettingAsUser(p0, p1);
    }

    @Override
    public boolean isPackageAvailable(String p0) {
        return this.base.isPackageAvailable(p0);
    }

    @Override
    public boolean isPackageSuspendedForUser(String p0, int p1) {
        return this.base.isPackageSuspendedForUser(p0, p1);
    }

    /**
     * Both signing checks forward the package name and KeySet untouched; the wrapper adds no
     * comparison of its own.
     */
    @Override
    public boolean isSignedBy(String p0, android.content.pm.KeySet p1) {
        return this.base.isSignedBy(p0, p1);
    }

    @Override
    public boolean isSignedByExactly(String p0, android.content.pm.KeySet p1) {
        return this.base.isSignedByExactly(p0, p1);
    }

    @Override
    public boolean isUpgrade() {
        return this.base.isUpgrade();
    }

    @Override
    public boolean isWirelessConsentModeEnabled() {
        return this.base.isWirelessConsentModeEnabled();
    }

    @Override
    public boolean setApplicationHiddenSettingAsUser(String p0, boolean p1, android.os.UserHandle p2) {
        return this.base.setApplicationHiddenSettingAsUser(p0, p1, p2);
    }

    @Override
    public boolean setDefaultBrowserPackageNameAsUser(String p0, int p1) {
        return this.base.setDefaultBrowserPackageNameAsUser(p0, p1);
    }

    /**
     * setInstantAppCookie sits beside updateInstantAppCookie above; each maps to its own base
     * method.
     */
    @Override
    public boolean setInstantAppCookie(byte[] p0) {
        return this.base.setInstantAppCookie(p0);
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(String p0) {
        return this.base.shouldShowRequestPermissionRationale(p0);
    }

    @Override
    public boolean updateIntentVerificationStatusAsUser(String p0, int p1, int p2) {
        return this.base.updateIntentVerificationStatusAsUser(p0, p1, p2);
    }

    @Override
    public int getInstallReason(String p0, android.os.UserHandle p1) {
        return this.base.getInstallReason(p0, p1);
    }

    /**
     * getInstantAppCookieMaxSize and getInstantAppCookieMaxBytes are distinct methods, each
     * forwarded to its own base counterpart.
     */
    @Override
    public int getInstantAppCookieMaxSize() {
        return this.base.getInstantAppCookieMaxSize();
    }

    @Override
    public int getIntentVerificationStatusAsUser(String p0, int p1) {
        return this.base.getIntentVerificationStatusAsUser(p0, p1);
    }

    @Override
    public int getMoveStatus(int p0) {
        return this.base.getMoveStatus(p0);
    }

    /**
     * The two getPackageUidAsUser overloads differ by one int; each maps to the base overload of
     * the same arity.
     */
    @Override
    public int getPackageUidAsUser(String p0, int p1) throws android.content.pm.PackageManager.NameNotFoundException {
        return this.base.getPackageUidAsUser(p0, p1);
    }

    @Override
    public int getPackageUidAsUser(String p0, int p1, int p2) throws android.content.pm.PackageManager.NameNotFoundException {
        return this.base.getPackageUidAsUser(p0, p1, p2);
    }

    @Override
    public int getPermissionFlags(String p0, String p1, android.os.UserHandle p2) {
        return this.base.getPermissionFlags(p0, p1, p2);
    }

    @Override
    public int getUidForSharedUser(String p0) throws android.content.pm.PackageManager.NameNotFoundException {
        return this.base.getUidForSharedUser(p0);
    }

    /**
     * The installExistingPackage overloads and installExistingPackageAsUser let
     * NameNotFoundException from the base propagate.
     */
    @Override
    public int installExistingPackage(String p0) throws android.content.pm.PackageManager.NameNotFoundException {
        return this.base.installExistingPackage(p0);
    }

    @Override
    public int installExistingPackage(String p0, int p1) throws android.content.pm.PackageManager.NameNotFoundException {
        return this.base.installExistingPackage(p0, p1);
    }

    @Override
    public int installExistingPackageAsUser(String p0, int p1) throws android.content.pm.PackageManager.NameNotFoundException {
        return this.base.installExistingPackageAsUser(p0, p1);
    }

    @Override
    public int movePackage(String p0, android.os.storage.VolumeInfo p1) {
        return this.base.movePackage(p0, p1);
    }

    @Override
    public int movePrimaryStorage(android.os.storage.VolumeInfo p0) {
        return this.base.movePrimaryStorage(p0);
    }

    /**
     * String results here, package names included, are returned as the base gives them; the
     * wrapper does not map them to the host name.
     */
    @Override
    public String getDefaultBrowserPackageNameAsUser(int p0) {
        return this.base.getDefaultBrowserPackageNameAsUser(p0);
    }

    @Override
    public String getInstantAppAndroidId(String p0, android.os.UserHandle p1) {
        return this.base.getInstantAppAndroidId(p0, p1);
    }

    @Override
    public String getServicesSystemSharedLibraryPackageName() {
        return this.base.getServicesSystemSharedLibraryPackageName();
    }

    @Override
    public String getSharedSystemSharedLibraryPackageName() {
        return this.base.getSharedSystemSharedLibraryPackageName();
    }

    /**
     * The uid array is forwarded by reference, and the returned name array is the base manager's
     * own.
     */
    @Override
    public String[] getNamesForUids(int[] p0) {
        return this.base.getNamesForUids(p0);
    }

    @Override
    public List<android.content.IntentFilter> getAllIntentFilters(String p0) {
        return this.base.getAllIntentFilters(p0);
    }

    @Override
    public List<android.content.pm.ApplicationInfo> getInstalledApplicationsAsUser(int p0, int p1) {
        return this.base.getInstalledApplicationsAsUser(p0, p1);
    }

    @Override
    public List<android.content.pm.InstantAppInfo> getInstantApps() {
        return this.base.getInstantApps();
    }

    @Override
    public List<android.content.pm.IntentFilterVerificationInfo> getIntentFilterVerifications(String p0) {
        return this.base.getIntentFilterVerifications(p0);
    }

    @Override
    public List<android.content.pm.PackageInfo> getInstalledPackagesAsUser(int p0, int p1) {
        return this.base.getInstalledPackagesAsUser(p0, p1);
    }

    /**
     * The AsUser query methods return the base manager's ResolveInfo lists without filtering by
     * package.
     */
    @Override
    public List<android.content.pm.ResolveInfo> queryBroadcastReceiversAsUser(android.content.Intent p0, int p1, int p2) {
        return this.base.queryBroadcastReceiversAsUser(p0, p1, p2);
    }

    @Override
    public List<android.content.pm.ResolveInfo> queryIntentActivitiesAsUser(android.content.Intent p0, int p1, int p2) {
        return this.base.queryIntentActivitiesAsUser(p0, p1, p2);
    }

    @Override
    public List<android.content.pm.ResolveInfo> queryIntentContentProvidersAsUser(android.content.Intent p0, int p1, int p2) {
        return this.base.queryIntentContentProvidersAsUser(p0, p1, p2);
    }

    @Override
    public List<android.content.pm.ResolveInfo> queryIntentServicesAsUser(android.content.Intent p0, int p1, int p2) {
        return this.base.queryIntentServicesAsUser(p0, p1, p2);
    }

    @Override
    public List<android.content.pm.SharedLibraryInfo> getSharedLibrariesAsUser(int p0, int p1) {
        return this.base.getSharedLibrariesAsUser(p0, p1);
    }

    @Override
    public List<android.os.storage.VolumeInfo> getPackageCandidateVolumes(android.content.pm.ApplicationInfo p0) {
        return this.base.getPackageCandidateVolumes(p0);
    }

    @Override
    public List<android.os.storage.VolumeInfo> getPrimaryStorageCandidateVolumes() {
        return this.base.getPrimaryStorageCandidateVolumes();
    }

    /**
     * The void calls from here on pass their observers, callbacks and listeners to the base
     * manager; the wrapper never invokes them itself.
     */
    @Override
    public void addCrossProfileIntentFilter(android.content.IntentFilter p0, int p1, int p2, int p3) {
        this.base.addCrossProfileIntentFilter(p0, p1, p2, p3);
    }

    /**
     * Listener add and remove calls work only if they receive the same listener object; the
     * wrapper passes it through unwrapped, so that identity is kept.
     */
    @Override
    public void addOnPermissionsChangeListener(android.content.pm.PackageManager.OnPermissionsChangedListener p0) {
        this.base.addOnPermissionsChangeListener(p0);
    }

    @Override
    public void clearApplicationUserData(String p0, android.content.pm.IPackageDataObserver p1) {
        this.base.clearApplicationUserData(p0, p1);
    }

    @Override
    public void clearCrossProfileIntentFilters(int p0) {
        this.base.clearCrossProfileIntentFilters(p0);
    }

    @Override
    public void deleteApplicationCacheFiles(String p0, android.content.pm.IPackageDataObserver p1) {
        this.base.deleteApplicationCacheFiles(p0, p1);
    }

    @Override
    public void deleteApplicationCacheFilesAsUser(String p0, int p1, android.content.pm.IPackageDataObserver p2) {
        this.base.deleteApplicationCacheFilesAsUser(p0, p1, p2);
    }

    /**
     * Delete calls forward the package name, observer and flags as given; the package name is not
     * rewritten.
     */
    @Override
    public void deletePackage(String p0, android.content.pm.IPackageDeleteObserver p1, int p2) {
        this.base.deletePackage(p0, p1, p2);
    }

    @Override
    public void deletePackageAsUser(String p0, android.content.pm.IPackageDeleteObserver p1, int p2, int p3) {
        this.base.deletePackageAsUser(p0, p1, p2, p3);
    }

    @Override
    public void flushPackageRestrictionsAsUser(int p0) {
        this.base.flushPackageRestrictionsAsUser(p0);
    }

    /**
     * freeStorage and freeStorageAndNotify pass the long byte count unchanged.
     */
    @Override
    public void freeStorage(String p0, long p1, android.content.IntentSender p2) {
        this.base.freeStorage(p0, p1, p2);
    }

    @Override
    public void freeStorageAndNotify(String p0, long p1, android.content.pm.IPackageDataObserver p2) {
        this.base.freeStorageAndNotify(p0, p1, p2);
    }

    @Override
    public void getPackageSizeInfoAsUser(String p0, int p1, android.content.pm.IPackageStatsObserver p2) {
        this.base.getPackageSizeInfoAsUser(p0, p1, p2);
    }

    /**
     * Runtime permission grant and revoke go to the base manager with their three arguments in the
     * same order.
     */
    @Override
    public void grantRuntimePermission(String p0, String p1, android.os.UserHandle p2) {
        this.base.grantRuntimePermission(p0, p1, p2);
    }

    @Override
    public void registerDexModule(String p0, android.content.pm.PackageManager.DexModuleRegisterCallback p1) {
        this.base.registerDexModule(p0, p1);
    }

    /**
     * The Handler is forwarded as well, so callback delivery is arranged by the base manager;
     * unregisterMoveCallback must receive the same callback object.
     */
    @Override
    public void registerMoveCallback(android.content.pm.PackageManager.MoveCallback p0, android.os.Handler p1) {
        this.base.registerMoveCallback(p0, p1);
    }

    @Override
    public void removeOnPermissionsChangeListener(android.content.pm.PackageManager.OnPermissionsChangedListener p0) {
        this.base.removeOnPermissionsChangeListener(p0);
    }

    @Override
    public void replacePreferredActivity(android.content.IntentFilter p0, int p1, android.content.ComponentName[] p2, android.content.ComponentName p3) {
        this.base.replacePreferredActivity(p0, p1, p2, p3);
    }

    @Override
    public void revokeRuntimePermission(String p0, String p1, android.os.UserHandle p2) {
        this.base.revokeRuntimePermission(p0, p1, p2);
    }

    @Override
    public void setUpdateAvailable(String p0, boolean p1) {
        this.base.setUpdateAvailable(p0, p1);
    }

    @Override
    public void unregisterMoveCallback(android.content.pm.PackageManager.MoveCallback p0) {
        this.base.unregisterMoveCallback(p0);
    }

    /**
     * The mask and value ints are forwarded as given, with no check that they agree.
     */
    @Override
    public void updatePermissionFlags(String p0, String p1, int p2, int p3, android.os.UserHandle p4) {
        this.base.updatePermissionFlags(p0, p1, p2, p3, p4);
    }

    /**
     * The List<String> reference is passed through unchanged.
     */
    @Override
    public void verifyIntentFilter(int p0, int p1, List<String> p2) {
        this.base.verifyIntentFilter(p0, p1, p2);
    }
}
