/*
 * Wraps member-account server actions: each public method calls the inherited postTo with an
 * action name, null, a BuilderBlock and the caller's CompletionBlock. The anonymous BuilderBlock's
 * build method receives the request builder, sets that action's form body parameters and returns
 * builder.asString() as the response future. What postTo does with that future, and how the
 * completion gets its Map, is decided in BaseService. Numbers and booleans are turned into decimal
 * strings before being set, because setBodyParameter takes strings here. Many profile edits share
 * the single update action and differ only in which field they send.
 */
package com.zallarel.tiantian.service;

import android.text.TextUtils;
import android.util.Log;

import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import com.zallarel.tiantian.closure.BuilderBlock;
import com.zallarel.tiantian.closure.Closure;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.model.location.Point;

import java.util.Map;

public class MembersService extends BaseService {

	/**
	 * Sends no body parameters; the action name alone identifies the request.
	 */
	public void get_push_period(final CompletionBlock<Map<String, Object>> completion) {

		postTo("get_push_period", null, new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {

			@Override
			public ResponseFuture<String> build(Builders.Any.B bindingBuilder) {

				return bindingBuilder.asString();
			}
		}, completion);

	}

	/**
	 * The value is forwarded as given; the accepted push_type values are not checked here.
	 */
	public void set_push_period(final String pushPeriodType, final CompletionBlock<Map<String, Object>> completion) {

		postTo("set_push_period", null, new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {

			@Override
			public ResponseFuture<String> build(Builders.Any.B bindingBuilder) {

				bindingBuilder.setBodyParameter("push_type", pushPeriodType);

				return bindingBuilder.asString();
			}
		}, completion);

	}

	/**
	 * Sends only member_id; unlike login_as_open it passes no error handler to postTo.
	 */
	public void abort_login_as_open(final String memberId, final CompletionBlock<Map<String, Object>> completion) {

		postTo("abort_login_as_open", null, new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {

			@Override
			public ResponseFuture<String> build(Builders.Any.B bindingBuilder) {

				bindingBuilder.setBodyParameter("member_id", memberId);

				return bindingBuilder.asString();
			}
		}, completion);

	}

	/**
	 * Both passwords go in one request. The Java signature takes the new password first, so
	 * callers must not swap the two arguments.
	 */
	public void changePassword(final String newPassword, final String oldPassword,
			final CompletionBlock<Map<String, Object>> completion) {

		// The action key change_password differs from the method name; the key, not the Java name,
		// selects the server action.
		postTo("change_password", null, new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {

			@Override
			public ResponseFuture<String> build(Builders.Any.B bindingBuilder) {

				bindingBuilder.setBodyParameter("new_password", newPassword);
				bindingBuilder.setBodyParameter("old_password", oldPassword);

				return bindingBuilder.asString();
			}
		}, completion);

	}

	/**
	 * gender is a string here, while finish_bind and updateGender take an int and convert it.
	 */
	public void create(final String nickName, final String password, final String gender, final String phone,
			final CompletionBlock<Map<String, Object>> completion) {

		postTo("create", null, new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {

			@Override
			public ResponseFuture<String> build(Builders.Any.B bindingBuilder) {

				bindingBuilder.setBodyParameter("nick_name", nickName);
				bindingBuilder.setBodyParameter("password", password);
				bindingBuilder.setBodyParameter("gender", gender);
				bindingBuilder.setBodyParameter("phone", phone);

				return bindingBuilder.asString();
			}
		}, completion);

	}

	/**
	 * Identifies the account by mobile_num rather than by the old password, unlike changePassword.
	 */
	public void resetPassword(final String newPassword, final String mobileNum,
			final CompletionBlock<Map<String, Object>> completion) {

		postTo("reset_mobile_account_password", null, new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {

			@Override
			public ResponseFuture<String> build(Builders.Any.B bindingBuilder) {

				bindingBuilder.setBodyParameter("new_password", newPassword);
				bindingBuilder.setBodyParameter("mobile_num", mobileNum);

				return bindingBuilder.asString();
			}
		}, completion);

	}

	public void finish_bind(final String memberId, final String loginName, final int gender,
			final CompletionBlock<Map<String, Object>> completion) {

		postTo("finish_bind", null, new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {

			@Override
			public ResponseFuture<String> build(Builders.Any.B bindingBuilder) {

				bindingBuilder.setBodyParameter("member_id", memberId);
				bindingBuilder.setBodyParameter("login_name", loginName);
				// gender becomes its decimal text, e.g. 2 is sent as "2".
				bindingBuilder.setBodyParameter("gender", String.valueOf(gender));

				return bindingBuilder.asString();
			}
		}, completion);

	}

	/**
	 * Convenience overload that leaves fetch_channel at 0 by passing false.
	 */
	public void getRecommenedMembers(final Point point, final String cityId,
			final CompletionBlock<Map<String, Object>> completion) {

		getRecommenedMembers(point, cityId, false, completion);

	}

	public void getRecommenedMembers(final Point point, final String cityId, final boolean fetchChannel,
			final CompletionBlock<Map<String, Object>> completion) {

		// Each call posts recommend_members with all three parameters set; cityId is forwarded
		// without a null check.
		postTo("recommend_members", null, new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {

			@Override
			public ResponseFuture<String> build(Builders.Any.B bindingBuilder) {

				// A null point sends an empty coordinate string instead of skipping the parameter,
				// so the key is always present.
				bindingBuilder.setBodyParameter("coordinate", (point != null ? point.toShareString() : ""));
				bindingBuilder.setBodyParameter("city_id", cityId);
				// true becomes "1" and false becomes "0".
				bindingBuilder.setBodyParameter("fetch_channel",
						fetchChannel == true ? String.valueOf(1) : String.valueOf(0));

				return bindingBuilder.asString();
			}
		}, completion);

	}

	/**
	 * The Java names differ from the wire keys: phone goes out as mobile_num and validateCode as
	 * verify_code.
	 */
	public void sendValidateCode(final String phone, final String validateCode,
			final CompletionBlock<Map<String, Object>> completion) {

		postTo("check_mobile", null, new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {

			@Override
			public ResponseFuture<String> build(Builders.Any.B bindingBuilder) {

				bindingBuilder.setBodyParameter("mobile_num", phone);
				bindingBuilder.setBodyParameter("verify_code", validateCode);

				return bindingBuilder.asString();
			}
		}, completion);

	}

	/**
	 * Needs both the open token and the open id, the same pair that login_as_open sends.
	 */
	public void getRecommenedMembersFromThirdParty(final int channelId, final String openToken, final String openId,
			final int page_num, final int page_count,
			final CompletionBlock<Map<String, Object>> completion) {

		postTo("3rdparty_recommend_members", null, new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {

			@Override
			public ResponseFuture<String> build(Builders.Any.B bindingBuilder) {

				bindingBuilder.setBodyParameter("channel_id", String.valueOf(channelId));
				bindingBuilder.setBodyParameter("open_token", openToken);
				bindingBuilder.setBodyParameter("open_id", openId);
				// page_num is sent under the key page_index; e.g. page_num 3 and page_count 20
				// give page_index "3" and page_count "20".
				bindingBuilder.setBodyParameter("page_index", page_num + "");
				bindingBuilder.setBodyParameter("page_count", page_count + "");

				return bindingBuilder.asString();
			}
		}, completion);

	}

	/**
	 * channelId is sent as decimal text, the same encoding used by login_as_open and the
	 * third-party recommendation call.
	 */
	public void inviteToJoin(final int channelId, final String openId, final String loginName,
			final CompletionBlock<Map<String, Object>> completion) {

		postTo("invite_join", null, new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {

			@Override
			public ResponseFuture<String> build(Builders.Any.B bindingBuilder) {

				bindingBuilder.setBodyParameter("channel_id", String.valueOf(channelId));
				bindingBuilder.setBodyParameter("open_id", openId);
				bindingBuilder.setBodyParameter("login_name", loginName);

				return bindingBuilder.asString();
			}
		}, completion);

	}

	/**
	 * Uses the same mobile_num key as resetPassword and getValidateCode.
	 */
	public void login(final String mobileNum, final String password, final CompletionBlock<Map<String, Object>> completion) {

		postTo("login", null, new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {

			@Override
			public ResponseFuture<String> build(Builders.Any.B bindingBuilder) {

				bindingBuilder.setBodyParameter("mobile_num", mobileNum);
				bindingBuilder.setBodyParameter("password", password);

				return bindingBuilder.asString();
			}
		}, completion);

	}

	public void getValidateCode(final String mobileNum, final int type,
			final CompletionBlock<Map<String, Object>> completion) {

		postTo("send_verify_code", null, new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {

			@Override
			public ResponseFuture<String> build(Builders.Any.B bindingBuilder) {

				bindingBuilder.setBodyParameter("mobile_num", mobileNum);

				// 0: sign-up code, 1: forgotten-password code
				if (type == 0) {

					bindingBuilder.setBodyParameter("verify_to", "SIGNUP");

				}
				if (type == 1) {

					bindingBuilder.setBodyParameter("verify_to", "FORGET_PASSWORD");

				}

				return bindingBuilder.asString();
			}
		}, completion);

	}

	/**
	 * This is the only method in the class that passes an error handler to postTo, through the
	 * overload taking a Closure<BusinessException, Void>. The other methods rely on the completion
	 * alone.
	 */
	public void login_as_open(final int channelId, final String openToken, final String openId,
			final String app_id, final long tokenExpireAt,
			final CompletionBlock<Map<String, Object>> completion, final Closure<BusinessException, Void> errorHandler) {

		postTo("login_as_open", null, new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {

			@Override
			public ResponseFuture<String> build(Builders.Any.B bindingBuilder) {

				bindingBuilder.setBodyParameter("channel_id", String.valueOf(channelId));
				bindingBuilder.setBodyParameter("open_token", openToken);
				bindingBuilder.setBodyParameter("open_id", openId);
				// TextUtils.isEmpty is true for null or "", so appid is left out in both cases
				// rather than sent empty.
				if (!TextUtils.isEmpty(app_id)) {
					bindingBuilder.setBodyParameter("appid", app_id);
				}
				// tokenExpireAt is sent as the decimal text of the long, e.g. 1500 becomes "1500".
				bindingBuilder.setBodyParameter("token_expire_at", String.valueOf(tokenExpireAt));
				return bindingBuilder.asString();
			}
		}, completion, errorHandler);
	}

	public void logout(final CompletionBlock<Map<String, Object>> completion) {

		// Like get_push_period, this carries no body parameters.
		postTo("logout", null, new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {

			@Override
			public ResponseFuture<String> build(Builders.Any.B bindingBuilder) {

				return bindingBuilder.asString();
			}
		}, completion);

	}

	/**
	 * pageNum is already a string, unlike the int paging values of
	 * getRecommenedMembersFromThirdParty.
	 */
	public void searchMembers(final String keywords, final String pageNum,
			final CompletionBlock<Map<String, Object>> completion) {

		postTo("search_members", null, new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {

			@Override
			public ResponseFuture<String> build(Builders.Any.B bindingBuilder) {

				bindingBuilder.setBodyParameter("keywords", keywords);
				bindingBuilder.setBodyParameter("page_num", pageNum);

				return bindingBuilder.asString();
			}
		}, completion);

	}

	public void show(final String memberId, final String loginName, final CompletionBlock<Map<String, Object>> completion) {

		postTo("show", null, new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {

			@Override
			public ResponseFuture<String> build(Builders.Any.B bindingBuilder) {

				// Each identifier is sent only when non-null. With both null the request carries
				// no parameters, and with both set it carries both.
				if (memberId != null) {

					bindingBuilder.setBodyParameter("member_id", memberId);

				}

				if (loginName != null) {

					bindingBuilder.setBodyParameter("login_name", loginName);

				}

				return bindingBuilder.asString();
			}
		}, completion);

	}

	/**
	 * Sends only the fields that are non-null and non-empty, so a blank field is left out of the
	 * request rather than sent as an empty value.
	 */
	public void update(final String phone, final String homepage, final String introduction, final String area,
			final int extra, final String born, final String email,
			final CompletionBlock<Map<String, Object>> completion) {

		postTo("update", null, new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {

			@Override
			public ResponseFuture<String> build(Builders.Any.B bindingBuilder) {

				if (phone != null && phone.length() > 0) {

					bindingBuilder.setBodyParameter("phone", phone);
				}

				if (homepage != null && homepage.length() > 0) {

					bindingBuilder.setBodyParameter("homepage", homepage);

				}

				if (introduction != null && introduction.length() > 0) {

					bindingBuilder.setBodyParameter("introduction", introduction);

				}

				if (area != null && area.length() > 0) {

					bindingBuilder.setBodyParameter("area", area);

				}

				if (born != null && born.length() > 0) {

					bindingBuilder.setBodyParameter("born", born);

				}

				if (email != null && email.length() > 0) {

					bindingBuilder.setBodyParameter("email", email);

				}

				return bindingBuilder.asString();
			}
		}, completion);

	}

	/**
	 * The receive_* methods and the single-field setters below each post to the same update action
	 * with exactly one parameter. Unlike update, they do not check for a null or empty value
	 * before setting it.
	 */
	public void updateReceiveArea(final String receiveArea, final CompletionBlock<Map<String, Object>> completion) {

		postTo("update", null, new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {

			@Override
			public ResponseFuture<String> build(Builders.Any.B bindingBuilder) {

				bindingBuilder.setBodyParameter("receive_area", receiveArea);

				return bindingBuilder.asString();
			}
		}, completion);

	}

	public void updateReceiveStreet(final String receiveStreet, final CompletionBlock<Map<String, Object>> completion) {

		postTo("update", null, new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {

			@Override
			public ResponseFuture<String> build(Builders.Any.B bindingBuilder) {

				bindingBuilder.setBodyParameter("receive_street", receiveStreet);

				return bindingBuilder.asString();
			}
		}, completion);

	}

	public void updateReceiveReceiver(final String receiveReceiver, final CompletionBlock<Map<String, Object>> completion) {

		postTo("update", null, new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {

			@Override
			public ResponseFuture<String> build(Builders.Any.B bindingBuilder) {

				bindingBuilder.setBodyParameter("receive_receiver", receiveReceiver);

				return bindingBuilder.asString();
			}
		}, completion);

	}

	public void updateReceivePhone(final String receivePhone, final CompletionBlock<Map<String, Object>> completion) {

		postTo("update", null, new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {

			@Override
			public ResponseFuture<String> build(Builders.Any.B bindingBuilder) {

				bindingBuilder.setBodyParameter("receive_phone", receivePhone);

				return bindingBuilder.asString();
			}
		}, completion);

	}

	public void updateArea(final String area, final CompletionBlock<Map<String, Object>> completion) {

		postTo("update", null, new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {

			@Override
			public ResponseFuture<String> build(Builders.Any.B bindingBuilder) {

				bindingBuilder.setBodyParameter("area", area);

				return bindingBuilder.asString();
			}
		}, completion);

	}

	/**
	 * Sends year, month and day as three separate decimal fields, not the single born string used
	 * by update; e.g. month 5 is sent as "5".
	 */
	public void updateBirthday(final int year, final int month, final int day,
			final CompletionBlock<Map<String, Object>> completion) {

		postTo("update", null, new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {

			@Override
			public ResponseFuture<String> build(Builders.Any.B bindingBuilder) {

				bindingBuilder.setBodyParameter("year", String.valueOf(year));
				bindingBuilder.setBodyParameter("month", String.valueOf(month));
				bindingBuilder.setBodyParameter("day", String.valueOf(day));

				return bindingBuilder.asString();
			}
		}, completion);

	}

	public void updateEmail(final String email, final CompletionBlock<Map<String, Object>> completion) {

		postTo("update", null, new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {

			@Override
			public ResponseFuture<String> build(Builders.Any.B bindingBuilder) {

				bindingBuilder.setBodyParameter("email", email);

				return bindingBuilder.asString();
			}
		}, completion);

	}

	/**
	 * Converts gender to decimal text, the same way finish_bind does.
	 */
	public void updateGender(final int gender, final CompletionBlock<Map<String, Object>> completion) {

		postTo("update", null, new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {

			@Override
			public ResponseFuture<String> build(Builders.Any.B bindingBuilder) {

				bindingBuilder.setBodyParameter("gender", String.valueOf(gender));

				return bindingBuilder.asString();
			}
		}, completion);

	}

	public void updateIntroduction(final String introduction, final CompletionBlock<Map<String, Object>> completion) {

		postTo("update", null, new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {

			@Override
			public ResponseFuture<String> build(Builders.Any.B bindingBuilder) {

				bindingBuilder.setBodyParameter("introduction", introduction);

				return bindingBuilder.asString();
			}
		}, completion);

	}

	/**
	 * login_name is also the key that show uses to look up a member, and finish_bind sets it too.
	 */
	public void updateLoginName(final String loginName, final CompletionBlock<Map<String, Object>> completion) {

		postTo("update", null, new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {

			@Override
			public ResponseFuture<String> build(Builders.Any.B bindingBuilder) {

				bindingBuilder.setBodyParameter("login_name", loginName);

				return bindingBuilder.asString();
			}
		}, completion);

	}

	public void updatePhone(final String phone, final CompletionBlock<Map<String, Object>> completion) {

		// Logs with the tag push both when the method is called and, separately, when the builder
		// callback runs.
		Log.d("push", "call updatePhone");

		postTo("update", null, new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {

			@Override
			public ResponseFuture<String> build(Builders.Any.B bindingBuilder) {
				Log.d("push", "call updatePhone 1");
				bindingBuilder.setBodyParameter("phone", phone);

				return bindingBuilder.asString();
			}
		}, completion);

	}

	/**
	 * device_type is fixed to "1" here, whereas push_init_ping lets the caller choose it.
	 */
	public void update_device_info(final String deviceId, final String channelId,
			final CompletionBlock<Map<String, Object>> completion) {

		Log.d("push", "call updatePhone");

		postTo("update_device_info", null, new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {

			@Override
			public ResponseFuture<String> build(Builders.Any.B bindingBuilder) {
				Log.d("push", "call updatePhone 1");
				bindingBuilder.setBodyParameter("device_id", deviceId);
				bindingBuilder.setBodyParameter("channel_id", channelId);
				// The device fields share their keys with push_init_ping, so both calls describe a
				// device the same way.
				bindingBuilder.setBodyParameter("device_type", "1");

				return bindingBuilder.asString();
			}
		}, completion);

	}

	/**
	 * Sends all four device fields under push_init_ping; deviceType is converted to decimal text,
	 * and macAddress is forwarded as given.
	 */
	public void push_init_ping(final String macAddress, final String deviceId, final String channelId,
			final int deviceType, final CompletionBlock<Map<String, Object>> completion) {

		Log.d("push", "push_init_ping");

		postTo("push_init_ping", null, new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {

			@Override
			public ResponseFuture<String> build(Builders.Any.B bindingBuilder) {

				bindingBuilder.setBodyParameter("device_id", deviceId);
				bindingBuilder.setBodyParameter("channel_id", channelId);
				bindingBuilder.setBodyParameter("device_type", String.valueOf(deviceType));
				bindingBuilder.setBodyParameter("mac_address", macAddress);
				
				return bindingBuilder.asString();
			}
		}, completion);
	}
}
