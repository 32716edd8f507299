/*
 * Robolectric tests of shareManager's login and share entry points. Installed packages and stored
 * sharesdk preferences set the scene, each native callback is recorded by
 * TestSupport.ShadowShareManager into calls, and tests compare that list as a whole.
 */
package com.belrevex.ygzz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.belrevex.ygzz.tyf.AppActivity;
import com.belrevex.ygzz.tyf.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {
    /**
     * The shadow's static list, shared by all tests; prepare empties it before each one.
     */
    private final List<String> calls = TestSupport.ShadowShareManager.calls;

    @Before
    public void prepare() {
        calls.clear();
        shareManager.prepare(Robolectric.buildActivity(AppActivity.class).setup().get());
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers the package with Robolectric's package manager so the client check finds it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static void storeUser(String platform, String... fields) {
        // fields alternate key and value, so an odd count throws on the missing value; commit
        // writes synchronously so the data is readable before login runs.
        SharedPreferences.Editor user = RuntimeEnvironment.getApplication().getSharedPreferences("sharesdk_" + platform, 0).edit();
        for (int i = 0; i < fields.length; i += 2) {
            user.putString(fields[i], fields[i + 1]);
        }
        user.commit();
    }

    @Test
    public void missingClientIsReported() {
        assertFalse(shareManager.dologin(24));
        assertFalse(shareManager.doshare(23, "c", "i", "t", "u"));
        // With nothing installed both calls return false and each reports client state 0.
        assertEquals(Arrays.asList("client 0", "client 0"), calls);
    }

    @Test
    public void loginMapsQqAndWechatUsers() {
        install("com.tencent.mobileqq");
        install("com.tencent.mm");
        storeUser("QQ", "userId", "qq-1", "nickname", "小青", "gender", "男", "figureurl_qq_1", "http://q/1");
        storeUser("Wechat", "userId", "wx-1", "nickname", "小微", "sex", "1", "headimgurl", "http://w/1", "unionid", "un-1");
        assertTrue(shareManager.dologin(24));
        assertTrue(shareManager.dologin(22));
        // QQ maps gender and figureurl_qq_1 and uses userId as open id, while Wechat maps sex and
        // headimgurl and uses unionid, not userId, so wx-1 never appears.
        assertEquals(Arrays.asList("login 1 24 小青 男 http://q/1 qq-1", "login 1 22 小微 1 http://w/1 un-1"), calls);
    }

    @Test
    public void loginWithoutAuthorisedUserFails() {
        install("com.tencent.mobileqq");
        shareManager.dologin(24);
        // Without a stored user, state 2 arrives with all four fields as empty strings; a null
        // would print as the word null.
        assertEquals(Arrays.asList("login 2 24    "), calls);
    }

    @Test
    public void shareAnswersSuccessErrorAndCancel() {
        install("com.tencent.mm");
        assertTrue(shareManager.doshare(23, "content", "http://img", "title", "http://u"));
        shareManager.doshare(22, "", "", "title", "http://u");
        // An empty content and image is expected to answer state 2, and platform 888 state 3.
        shareManager.doshare(888, "content", "http://img", "title", "http://u");
        assertEquals(Arrays.asList("share 1", "share 2", "share 3"), calls);
    }
}
