/* Stand-in for ShareSDK's one-key share UI (see OnekeyShare). */
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
    CLASSIC
}
