/* Stand-in for the Cocos2d-x engine (see Cocos2dxActivity): nothing to resume without the engine. */
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    public static void onResume() {
    }
}
