/*
 * Stand-in for a ShareSDK platform (see ShareSDK). The client is valid when its app is installed;
 * showUser answers with the user stored for the platform (see PlatformDb).
 */
package cn.sharesdk.framework;

import android.content.pm.PackageManager;

import com.mob.MobSDK;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final String clientPackage;
    private PlatformActionListener listener;

    Platform(String name, String clientPackage) {
        this.name = name;
        this.clientPackage = clientPackage;
    }

    public PlatformDb getDb() {
        return new PlatformDb(name);
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public boolean isClientValid() {
        try {
            MobSDK.getContext().getPackageManager().getPackageInfo(clientPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isAuthValid() {
        return getDb().getUserId() != null;
    }

    /** With a null account, answers the authorised user's own profile, or an error when there is none. */
    public void showUser(String account) {
        PlatformDb db = getDb();
        if (db.getUserId() == null) {
            listener.onError(this, ACTION_USER_INFOR, new Throwable(name + " 未授权"));
        } else {
            // The listener runs before showUser returns, on the caller's thread, while ShareSDK
            // fetches the profile from the platform and answers asynchronously.
            listener.onComplete(this, ACTION_USER_INFOR, db.getUser());
        }
    }
}
