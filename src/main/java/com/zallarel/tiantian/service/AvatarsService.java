/*
 * Sends a new avatar URL to the change_avatar endpoint through postTo as the avatar_url body
 * parameter and hands the result map or error to the caller's CompletionBlock.
 */
package com.zallarel.tiantian.service;

import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import com.zallarel.tiantian.closure.BuilderBlock;
import com.zallarel.tiantian.closure.CompletionBlock;

import java.util.Map;

public class AvatarsService extends BaseService {

    public void change_avatar(final String avatarUrl,
            CompletionBlock<Map<String, Object>> block) {

        postTo("change_avatar", null,
                new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {
                    @Override
                    public ResponseFuture<String> build(Builders.Any.B b) {
                        b.setBodyParameter("avatar_url", avatarUrl);
                        return b.asString();
                    }
                }, block);
    }
}
