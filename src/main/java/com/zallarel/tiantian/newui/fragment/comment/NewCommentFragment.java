/*
 * An empty fragment subclass of BaseFragMent that adds no behaviour of its own.
 */
package com.zallarel.tiantian.newui.fragment.comment;

import com.zallarel.tiantian.newui.activity.base.BaseFragMent;

public class NewCommentFragment extends BaseFragMent {
}
