// Stand-in for the chat UI kit's constants, the base class of app.common.chat.Constant.
package com.hyphenate.easeui;

public class EaseConstant {
}
