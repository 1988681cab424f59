/*
 * Renders one row of a member's news feed and sends taps on its avatar, thumbnail and linked text
 * spans to the matching screen. The owner is expected to call setType, setSelectedMemberId and
 * setMemberInfo before setMyNews, because setMyNews branches on the stored type and isSelf reads
 * the stored member id and member info. setMyNews stores the News item and builds an HTML-like
 * string from a linked sender name, fixed wording and the item's text with its mentions and
 * hashtags rewritten. It then hands that string, with a span listener, to TextViewSpanHelper. The
 * avatar and thumbnail listeners set up in initView read the stored News when tapped, so setMyNews
 * must run before any tap.
 */
package com.zallarel.tiantian.views.mine;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.TTApplication;
import com.zallarel.tiantian.newui.activity.ActivityDetailActivity;
import com.zallarel.tiantian.newui.activity.OnePhotoDetailActivity;
import com.zallarel.tiantian.newui.activity.PlaceTagPhotoActivity;
import com.zallarel.tiantian.newui.activity.UserInfoActivity;
import com.zallarel.tiantian.newui.webviewactivity.X5WebViewActivity;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

import com.zallarel.tiantian.http.beans.ActivityInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallarel.tiantian.utils.LoggerUtil;
import unnamed.News;
import unnamed.TextViewSpanHelper;
import com.zallarel.tiantian.utils.time.TimeUtils;
import unnamed.UrlInfo;
import unnamed.UrlItem;
import unnamed.UrlSpan;
import com.zallarel.tiantian.http.beans.UserInfo;

/**
 * A RelativeLayout row whose children come from view_my_news_item; what it shows and where its
 * taps lead depend on newsType and on the News passed to setMyNews.
 */
public class MyNewsItemView extends RelativeLayout {

    private final static String TAG = "MyNewsItemView";

    private ImageView headerImage;
    private ImageView contentImage;
    private EmojiconTextView contentText;
    private TextView timeText;
    /**
     * Compared with MyNewsView.TYPE_COMMENT and TYPE_NOTICE. The default 0, like any other value,
     * falls into the photo-like branch of setMyNews.
     */
    private int newsType;
    /**
     * Set by setMyNews and read by both click listeners at tap time; it is null until setMyNews
     * has been called.
     */
    private News news;
    /**
     * Profile of the member whose feed is shown. Its avatar fills the thumbnail for notices whose
     * type isn't 7, and isSelf returns false while it is null.
     */
    private UserInfo memberInfo;
    /**
     * Id of the member whose feed is shown. isSelf compares it with the logged-in user's id to
     * choose between second-person and third-person wording.
     */
    private String selectedMemberId;

    public MyNewsItemView(Context context) {
        super(context);

        initView();
    }

    public MyNewsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    private void initView() {
        // The layout is inflated into this view itself, so the findViewById calls below find the
        // row's own children.
        LayoutInflater.from(getContext()).inflate(R.layout.view_my_news_item, this);

        headerImage = (ImageView) findViewById(R.id.iv_header);
        contentImage = (ImageView) findViewById(R.id.iv_image);
        contentText = (EmojiconTextView) findViewById(R.id.tv_content);
        timeText = (TextView) findViewById(R.id.tv_time);

        // Thumbnail taps are resolved in this order. A properties type of 20 with a non-empty
        // first URL opens the in-app web view. Otherwise, in notice mode, a notice whose own type
        // equals TYPE_NOTICE dispatches on the properties type, and any other notice opens the
        // logged-in user's profile. Outside notice mode, the shared photo's detail opens.
        contentImage.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                // Type 20 is tested before newsType, so it takes precedence in every mode. When
                // its URL list is empty or the first link is blank, the tap does nothing and does
                // not fall through to the other cases.
                if (news.getProperties() != null && news.getProperties().getType() == 20)
                {
                    if (news.getProperties().getUrl() != null && news.getProperties().getUrl().size() > 0
                        && news.getProperties().getUrl().get(0) != null && !TextUtils.isEmpty(news.getProperties().getUrl().get(0).getUrl_link()))
                    {

                        UrlItem urlItem = new UrlItem();
                        urlItem.setUrl("" + news.getProperties().getUrl().get(0).getUrl_link());
                        // The fixed label "消息" is passed as the web view's left title.
                        urlItem.setLetfTitle("消息");
                        Intent h5Intent = new Intent(getContext(), X5WebViewActivity.class);
                        h5Intent.putExtra("UrlItem", urlItem);
                        getContext().startActivity(h5Intent);
                    }
                }
                else
                {
                    if (newsType == MyNewsView.TYPE_NOTICE)
                    {
                        if (news.getNotice_type() == MyNewsView.TYPE_NOTICE)
                        {
                            // A notice without properties can't be routed, so the tap is ignored.
                            if (news.getProperties() == null)
                            {
                                return;
                            }
                            switch (news.getProperties().getType())
                            {
                                // In each case, the list must be non-null and non-empty and its
                                // first item non-null; otherwise the tap silently does nothing.
                                case 1:
                                    if (news.getProperties().getActivity() != null && news.getProperties().getActivity().size() > 0
                                        && news.getProperties().getActivity().get(0) != null)
                                    {
                                        Intent intent = new Intent(getContext(), ActivityDetailActivity.class);
                                        ActivityInfo acInfo = news.getProperties().getActivity().get(0);
                                        intent.putExtra("acitivity_id", acInfo.getId());
                                        intent.putExtra("acitivity_titile", "" + acInfo.getActivity_title());
                                        getContext().startActivity(intent);
                                    }

                                    break;
                                case 2:
                                    if (news.getProperties().getPicture() != null && news.getProperties().getPicture().size() > 0
                                        && news.getProperties().getPicture().get(0) != null)
                                    {
                                        Intent intent = new Intent(getContext(), OnePhotoDetailActivity.class);
                                        // share_id is built by string concatenation here. The
                                        // photo branch further down passes getId() without
                                        // concatenation.
                                        intent.putExtra("share_id", "" + news.getProperties().getPicture().get(0).getShare_id());
                                        intent.putExtra("title", "" + news.getProperties().getPicture().get(0).getPicture_title());
                                        getContext().startActivity(intent);
                                    }

                                    break;

                                case 3:
                                    if (news.getProperties().getUrl() != null && news.getProperties().getUrl().size() > 0
                                        && news.getProperties().getUrl().get(0) != null)
                                    {
                                        // The catch covers a failed activity start, such as when
                                        // no app handles the URI; the tap then only prints a stack
                                        // trace.
                                        try
                                        {
                                            String webUrl = "" + news.getProperties().getUrl().get(0).getUrl_link();
                                            if (!webUrl.startsWith("http"))
                                            {
                                                webUrl = "http://" + webUrl;
                                            }
                                            Intent intent = new Intent();
                                            intent.setAction("android.intent.action.VIEW");
                                            Uri content_url = Uri.parse(webUrl);
                                            intent.setData(content_url);
                                            getContext().startActivity(intent);
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;

                                default:
                                    break;
                            }
                        }
                        else
                        {
                            // Notices whose own type differs from TYPE_NOTICE open the logged-in
                            // user's profile, read from the application singleton, rather than the
                            // sender's.
                            Intent intent = new Intent(getContext(), UserInfoActivity.class);

                            intent.putExtra("member_id", TTApplication.getInstance().getUserInfo().getId());
                            LoggerUtil.i(TAG, "toUserInfoClickListener mPhotoInfo.getMember().getId(): " + TTApplication.getInstance().getUserInfo().getId());
                            getContext().startActivity(intent);
                        }

                    }
                    else
                    {
                        // Comment and photo-like rows open the detail screen of the shared photo
                        // the news item refers to.
                        Intent intent = new Intent(getContext(), OnePhotoDetailActivity.class);
                        intent.putExtra("share_id", news.getProperties().getShare().getId());
                        getContext().startActivity(intent);
                    }
                }


            }
        });

        // Avatar taps open the profile of the member who produced the news item.
        headerImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getContext(), UserInfoActivity.class);

                intent.putExtra("member_id", news.getMember().getId());
                LoggerUtil.i(TAG, "toUserInfoClickListener mPhotoInfo.getMember().getId(): " + news.getMember().getLogin_name());
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Must be called before setMyNews, which picks its layout branch from this value.
     */
    public void setType(int type) {
        newsType = type;
    }

    /**
     * Stores the item, then fills the time, avatar, thumbnail and text according to newsType. The
     * span listener built first is given to TextViewSpanHelper, and its onSpanClick receives the
     * tapped text.
     */
    public void setMyNews(final News myNews) {
        this.news = myNews;
        // Span taps are matched in this order: the sender's login name, then properties type 2, 20
        // and 1, then the literal "@All", the website-link tag, any other hashtag, and finally
        // mentions. Because the type tests come before the text tests, for an item of type 1, 2 or
        // 20 every span other than the sender's name goes to that item's target.
        UrlSpan.SpanClickListener onSpanClickListener = new UrlSpan.SpanClickListener() {

            @Override
            public void onSpanClick(String text) {
                LoggerUtil.i(text, "onSpanClick  text:" + text);

                if (!TextUtils.isEmpty(text))
                {
                    // Prefixing "" turns a null login name into the text "null", so the comparison
                    // itself doesn't throw.
                    if (text.equals("" + myNews.getMember().getLogin_name()))
                    {
                        Intent intent = new Intent(getContext(), UserInfoActivity.class);

                        intent.putExtra("member_id", news.getMember().getId());
                        LoggerUtil.i(TAG, "toUserInfoClickListener mPhotoInfo.getMember().getId(): " + news.getMember().getLogin_name());
                        getContext().startActivity(intent);
                    }
                    else if (news.getProperties().getType() == 2)
                    {
                        if (news.getProperties().getPicture() != null && news.getProperties().getPicture().size() > 0
                            && news.getProperties().getPicture().get(0) != null)
                        {
                            Intent intent = new Intent(getContext(), OnePhotoDetailActivity.class);
                            intent.putExtra("share_id", "" + news.getProperties().getPicture().get(0).getShare_id());
                            intent.putExtra("title", "" + news.getProperties().getPicture().get(0).getPicture_title());
                            getContext().startActivity(intent);
                        }
                    }
                    else if (news.getProperties().getType() == 20)
                    {
                        if (news.getProperties().getUrl() != null && news.getProperties().getUrl().size() > 0
                            && news.getProperties().getUrl().get(0) != null && !TextUtils.isEmpty(news.getProperties().getUrl().get(0).getUrl_link()))
                        {
                            UrlItem urlItem = new UrlItem();
                            urlItem.setUrl("" + news.getProperties().getUrl().get(0).getUrl_link());
                            urlItem.setLetfTitle("消息");
                            Intent h5Intent = new Intent(getContext(), X5WebViewActivity.class);
                            h5Intent.putExtra("UrlItem", urlItem);
                            getContext().startActivity(h5Intent);
                        }

                    }
                    else if (news.getProperties().getType() == 1)
                    {
                        if (news.getProperties().getActivity() != null && news.getProperties().getActivity().size() > 0
                            && news.getProperties().getActivity().get(0) != null)
                        {
                            Intent intent = new Intent(getContext(), ActivityDetailActivity.class);
                            ActivityInfo acInfo = news.getProperties().getActivity().get(0);
                            intent.putExtra("acitivity_id", acInfo.getId());
                            intent.putExtra("acitivity_titile", "" + acInfo.getActivity_title());
                            getContext().startActivity(intent);
                        }

                    }
                    else if ("@All".equals(text))
                    {
                        // a mention of everyone opens nothing
                    }
                    else if (text.equals("#网站链接"))
                    {
                        if (news != null)
                        {
                            if (news.getProperties().getUrl() != null && news.getProperties().getUrl().size() > 0 && news.getProperties().getUrl().get(0) != null)
                            {
                                try
                                {
                                    String webUrl = "" + news.getProperties().getUrl().get(0).getUrl_link();
                                    if (!webUrl.startsWith("http"))
                                    {
                                        webUrl = "http://" + webUrl;
                                    }
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri content_url = Uri.parse(webUrl);
                                    intent.setData(content_url);
                                    getContext().startActivity(intent);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    else if (text.startsWith("#"))
                    {
                        // Any other hashtag opens that tag's photo list; the text is passed with
                        // its leading "#".
                        Intent intent = new Intent(getContext(), PlaceTagPhotoActivity.class);
                        intent.putExtra("tag_name", text);
                        getContext().startActivity(intent);

                    }
                    else
                    {
                        // Remaining text is treated as a mention. The comment's @ list is used
                        // when the item has a comment; otherwise the shared photo's list is used.
                        List<UserInfo> atsList = null;
                        if (news.getProperties().getComment() != null)
                        {
                            atsList = news.getProperties().getComment().getAts_pair();
                        }
                        if (atsList == null && news.getProperties().getShare() != null)
                        {
                            atsList = news.getProperties().getShare().getAts_pair();
                        }
                        LoggerUtil.i(TAG, "atsList:" + atsList);
                        if (atsList != null)
                        {
                            for (int i = 0; i < atsList.size(); i++)
                            {
                                // Each entry is compared as "@" plus its login name against the
                                // trimmed text, so text "@amy " matches login name "amy". The
                                // first match opens that profile and returns.
                                String name = "@" + atsList.get(i).getLogin_name().toString();
                                if (text != null && name.equals(text.trim()))
                                {
                                    Intent intent = new Intent(getContext(), UserInfoActivity.class);

                                    intent.putExtra("member_id", atsList.get(i).getId());
                                    LoggerUtil.i(TAG, "toUserInfoClickListener mPhotoInfo.getMember().getId(): " + atsList.get(i).getId());
                                    getContext().startActivity(intent);
                                    return;
                                }
                            }

                        }
                        if (("" + text).equals("" + myNews.getMember().getLogin_name()))
                        {
                            Intent intent = new Intent(getContext(), UserInfoActivity.class);

                            intent.putExtra("member_id", myNews.getMember().getId());
                            getContext().startActivity(intent);
                        }
                    }
                }
            }
        };

        // The time is filled for every news type, before the type-specific branches.
        timeText.setText(TimeUtils.friendlyTime(myNews.getCreated_at()));

        // Comment mode: the body is the comment's text, or the shared photo's text when the item
        // has no comment.
        if (newsType == MyNewsView.TYPE_COMMENT)
        {
            LoggerUtil.i(TAG, "setMyNews myNews:" + myNews);
            String content;
            if (myNews.getProperties().getComment() == null)
            {
                content = myNews.getProperties().getShare().getContent();
            }
            else
            {
                content = myNews.getProperties().getComment().getContent();
            }

            LoggerUtil.i(TAG, "content:" + content);
            if (myNews.getMember() != null)
            {
                // The "!150x150" suffix is appended to the avatar URL before loading, and the
                // circle options are used for display.
                ImageLoader.getInstance().displayImage(myNews.getMember().getAvatar() + "!150x150", headerImage,
                                                       TTApplication.circleImageOptions);
            }

            if (myNews.getProperties().getShare() != null)
            {
                ImageLoader.getInstance().displayImage(myNews.getProperties().getShare().getImage_url() + "!150x150", contentImage,
                                                       TTApplication.notShowImageOptions);
            }

            // With an empty body no text is set, so contentText keeps whatever it held before.
            if (!TextUtils.isEmpty(content))
            {

                String name = myNews.getMember().getLogin_name();
                // The name goes through setTextHref before any wording or body is appended, so
                // only the name itself is passed to that helper.
                name = TextViewSpanHelper.setTextHref(name, myNews.getMember().getLogin_name());

                // Notice type 5 appends a red "@All:" marker when the body contains "@All".
                // Otherwise it appends mention wording, second or third person as chosen by
                // isSelf.
                if (myNews.getNotice_type() == 5)
                {
                    if (content.contains("@All"))
                    {
                        name += "<a style=\"color:red\">@All:  </a>";
                    }
                    else
                    {
                        if (isSelf())
                        {
                            name += "@了您: ";
                        }
                        else
                        {
                            name += "@了Ta: ";
                        }
                    }
                }
                // Notice type 3 appends comment-on-photo wording, again chosen by isSelf. Other
                // notice types get no wording between the name and the body.
                if (myNews.getNotice_type() == 3)
                {

                    if (isSelf())
                    {
                        name += "评论了您的照片:";
                    }
                    else
                    {
                        name += "评论了Ta的照片:";
                    }
                }

                // Before the body is appended, mentions matched by "[@]\\S+" (an "@" up to the
                // next whitespace) are passed to replaceAllStr. Hashtags matched by "#[\\w-]+"
                // (letters, digits, underscores and hyphens) are passed next.
                content = TextViewSpanHelper.replaceAllStr(content, "[@]\\S+");
                content = TextViewSpanHelper.replaceAllStr(content, "#[\\w-]+");
                name += content;

                // The combined string is styled into contentText with the span listener attached.
                TextViewSpanHelper.setTextViewStyle(name, contentText, getContext(), onSpanClickListener);
            }

        }
        else if (newsType == MyNewsView.TYPE_NOTICE)
        {
            // Notice mode: the sender's avatar is shown only when the item has a sender.
            if (myNews.getMember() != null)
            {
                ImageLoader.getInstance().displayImage(myNews.getMember().getAvatar() + "!150x150", headerImage,
                                                       TTApplication.circleImageOptions);
            }

            LoggerUtil.i(TAG, "myNews.getNotice_type():" + myNews.getNotice_type());
            String content;
            // A notice whose own type is TYPE_NOTICE shows the sender's linked name followed by
            // the comment text, with the same mention and hashtag rewriting. With no sender, the
            // name part is an empty string.
            if (myNews.getNotice_type() == MyNewsView.TYPE_NOTICE)
            {
                String contentStr = "";
                if (myNews.getProperties() != null && myNews.getProperties().getComment() != null && !TextUtils.isEmpty(myNews.getProperties().getComment().getContent()))
                {
                    contentStr = TextViewSpanHelper.replaceAllStr(myNews.getProperties().getComment().getContent(), "[@]\\S+");
                    contentStr = TextViewSpanHelper.replaceAllStr(contentStr, "#[\\w-]+");
                }

                content = (myNews.getMember() != null ? TextViewSpanHelper.setTextHref(myNews.getMember().getLogin_name(), myNews.getMember().getLogin_name()) : "") + contentStr;
            }
            else
            {
                // Other notices become a follow message. Without a sender the method returns here,
                // leaving the text and thumbnail untouched.
                if (myNews.getMember() == null)
                {
                    return;
                }
                if (isSelf())
                {
                    content = TextViewSpanHelper.setTextHref(myNews.getMember().getLogin_name(), myNews.getMember().getLogin_name()) + " 关注了您";
                }
                else
                {
                    content = TextViewSpanHelper.setTextHref(myNews.getMember().getLogin_name(), myNews.getMember().getLogin_name()) + " 关注了Ta";
                }
            }

            // The raw string is set first, then passed unchanged to setTextViewStyle together with
            // the span listener.
            contentText.setText(content);

            TextViewSpanHelper.setTextViewStyle(content, contentText, getContext(), onSpanClickListener);

            // Notice type 7, the same value as TYPE_NOTICE, shows the shared photo's thumbnail, or
            // the fixed notice icon when there is no image URL. Every other notice shows the feed
            // owner's avatar from memberInfo.
            if (myNews.getNotice_type() == 7)
            {
                if (news.getProperties() != null && news.getProperties().getShare() != null && !TextUtils.isEmpty(news.getProperties().getShare().getImage_url()))
                {
                    ImageLoader.getInstance().displayImage(news.getProperties().getShare().getImage_url() + "!150x150", contentImage,
                                                           TTApplication.notShowImageOptions);
                }
                else
                {
                    contentImage.setImageResource(R.drawable.ic_news_notice);
                }
            }
            else
            {
                LoggerUtil.i("View", " url:" + TTApplication.getInstance().getUserInfo().getAvatar());
                ImageLoader.getInstance().displayImage(memberInfo.getAvatar() + "!150x150", contentImage,
                                                       TTApplication.circleImageOptions);
            }

        }
        else
        {
            // Any other type, including the default 0 and TYPE_PHOTO_LIKE, is shown as a like on a
            // photo.
            if (myNews.getMember() != null)
            {
                ImageLoader.getInstance().displayImage(myNews.getMember().getAvatar() + "!150x150", headerImage,
                                                       TTApplication.circleImageOptions);
            }
            String photoContent = myNews.getProperties().getShare().getContent();
            // A missing photo text becomes empty, so the sentence doesn't end with "null".
            if (photoContent == null)
            {
                photoContent = "";
            }

            String content;
            if (isSelf())
            {
                content = TextViewSpanHelper.setTextHref(myNews.getMember().getLogin_name(), myNews.getMember().getLogin_name()) + " 赞了您的照片:" + photoContent;
            }
            else
            {
                content = TextViewSpanHelper.setTextHref(myNews.getMember().getLogin_name(), myNews.getMember().getLogin_name()) + " 赞了Ta的照片:" + photoContent;
            }

            // Only the hashtag pattern "[#]\\S+" is applied here. Mentions in the photo text are
            // not passed to replaceAllStr.
            content = TextViewSpanHelper.replaceAllStr(content, "[#]\\S+");

            contentText.setText(content);

            TextViewSpanHelper.setTextViewStyle(content, contentText, getContext(), onSpanClickListener);

            if (myNews.getProperties().getShare() != null)
            {
                String ImageUrl = myNews.getProperties().getShare().getImage_url();
                // Unlike the other branches, this image URL is loaded without the "!150x150"
                // suffix.
                ImageLoader.getInstance().displayImage(ImageUrl, contentImage, TTApplication.notShowImageOptions);
            }
        }
    }

    /**
     * Returns true only when memberInfo and the logged-in user are both set and selectedMemberId
     * equals the logged-in user's id. That is, the feed being shown is the viewer's own, which
     * selects the second-person wording.
     */
    public boolean isSelf() {
        LoggerUtil.i(TAG, "isSelf selectedMemberId:" + selectedMemberId + "  TTApplication.getInstance().getUserInfo(): "
                + TTApplication.getInstance().getUserInfo());
        return !(memberInfo == null || TTApplication.getInstance().getUserInfo() == null) && selectedMemberId.equals(TTApplication.getInstance().getUserInfo().getId());
    }

    public String getSelectedMemberId() {
        return selectedMemberId;
    }

    /**
     * Read by isSelf during setMyNews, so it must be set before setMyNews is called.
     */
    public void setSelectedMemberId(String selectedMemberId) {
        this.selectedMemberId = selectedMemberId;
    }

    /**
     * Also read during setMyNews: isSelf returns false while memberInfo is null, and the notice
     * thumbnail uses its avatar.
     */
    public void setMemberInfo(UserInfo memberInfo) {
        this.memberInfo = memberInfo;
    }

}
