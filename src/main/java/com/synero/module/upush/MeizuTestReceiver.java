/*
 * Subclasses the Umeng Meizu push receiver without adding any behaviour.
 */
package com.synero.module.upush;

import com.umeng.message.meizu.UmengMeizuPushReceiver;

public class MeizuTestReceiver extends UmengMeizuPushReceiver {
}
