/*
 * Feeds a RecyclerView with comments, each row showing the commenter's login name and the comment
 * text with @-mentions and #-tags made clickable. The list arrives through setList or addList, or
 * through getAllCommentData, which runs a ShareCommentsRequest and hands its result to setList on
 * success. Each bind builds a span click listener tied to that row's comment. An @name opens
 * UserInfoActivity for the matching user in the comment's ats_pair, and a #tag opens
 * PlaceTagPhotoActivity.
 */
package unnamed;

import com.zallarel.tiantian.http.beans.Comment;
import com.zallarel.tiantian.http.beans.UserInfo;
import com.zallarel.tiantian.http.base.BaseHttpTask;
import com.zallarel.tiantian.http.base.IHttpResponseHandler;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarel.tiantian.R;
import com.zallarel.tiantian.newui.activity.PlaceTagPhotoActivity;
import com.zallarel.tiantian.newui.activity.UserInfoActivity;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

public class CommentListAdapter extends RecyclerView.Adapter {

    /**
     * Null until setList is called; getItemCount treats null as an empty list.
     */
    private List<Comment> comments;
    private Context context;

    public CommentListAdapter(Context context){
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
                // Inflated against the parent for its layout params but with attachToRoot false,
                // because RecyclerView attaches the row itself.
                View v = LayoutInflater.from(context).inflate(R.layout.view_photo_detail_comment,viewGroup,false);
        return new CommentViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        CommentViewHolder h = (CommentViewHolder) viewHolder;
        Comment comment = comments.get(i);
        h.nameView.setText(comment.getMember().getLogin_name());
        // The text goes through TextViewSpanHelper.replaceAllStr twice: with "@" followed by non-spaces,
        // then with "#" followed by word characters or hyphens. The result is shown and then
        // styled with clickable spans.
        String content = TextViewSpanHelper.replaceAllStr(comment.getContent(), "[@]\\S+");
        content = TextViewSpanHelper.replaceAllStr(content, "#[\\w-]+");
        h.contentView.setText(content);

        // Passes the same replaced string that was just set on the view, together with a listener
        // bound to this row's comment.
        TextViewSpanHelper.setTextViewStyle(content, h.contentView, context,buildSpanClickListener(comment));
    }

    @Override
    public int getItemCount() {
        return comments == null ? 0:comments.size();
    }

    /**
     * Keeps the given list reference itself rather than a copy, then redraws every row.
     */
    public void setList(List<Comment> list) {
        this.comments = list;
        notifyDataSetChanged();
    }

    /**
     * Appends into the current list in place and redraws; a null or empty list returns early, so
     * no refresh happens.
     */
    public void addList(List<Comment> list){
        if(list == null || list.size() == 0 )
            return;
        this.comments.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list reference, so changes a caller makes to it affect what the
     * adapter shows.
     */
    public List<Comment> getList() {
        return comments;
    }



    /**
     * An @ click is trimmed and compared with "@" plus each login name in ats_pair; the first
     * match opens UserInfoActivity with that user's id under "member_id", and no match shows a
     * toast. A # click opens PlaceTagPhotoActivity with the untrimmed click string under
     * "tag_name". Any other string does nothing.
     */
    private UrlSpan.SpanClickListener buildSpanClickListener(final Comment comment) {
        return new UrlSpan.SpanClickListener() {
            @Override
            public void onSpanClick(String clickString) {
                if (!TextUtils.isEmpty(clickString) && clickString.trim().startsWith("@")) {
                    for (UserInfo userInfo : comment.getAts_pair()) {
                        if (clickString
                                .trim()
                                .equals("@"
                                        + userInfo.getLogin_name())) {
                            Intent intent = new Intent(context,
                                    UserInfoActivity.class);
                            intent.putExtra("member_id",
                                    userInfo.getId());
                            context.startActivity(intent);
                            // Returning here stops at the first matching user and skips the toast
                            // below.
                            return;
                        }
                    }
                    ToastUtils.showMessage(context,
                            "暂无该用户信息");
                } else if (clickString.trim().startsWith("#")) {
                    Intent intent = new Intent(context,
                            PlaceTagPhotoActivity.class);
                    intent.putExtra("tag_name", clickString);
                    context.startActivity(intent);
                }

            }
        };
    }

    /**
     * Holds the views of R.layout.view_photo_detail_comment, looked up once when the holder is
     * created rather than on every bind.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        TextView nameView;
        EmojiconTextView contentView;
        CommentViewHolder(View v) {
            super(v);
            layout = (LinearLayout) v.findViewById(R.id.llPhotoDetailComment);
            nameView = (TextView) v.findViewById(R.id.tvPhotoDetailCommentName);
            contentView = (EmojiconTextView) v.findViewById(R.id.tvPhotoDetailCommentContent);
        }
    }
        
        
    /**
     * The request is set to parse its response as an array of Comment beans and is sent as a GET.
     * On success the whole list is replaced through setList, so calling this again reloads rather
     * than appends. The start, finish and error handlers do nothing, so a failed request leaves
     * the current list unchanged.
     */
    public void getAllCommentData(String shareId){

        ShareCommentsRequest task = new ShareCommentsRequest(shareId,0);
        task.setBeanClass(Comment.class , BaseHttpTask.TYPE_ARRAY);
        task.setCallBack(new IHttpResponseHandler<List<Comment>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, List<Comment> result) {
                setList(result);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(int statusCode, String error) {

            }
        });
        task.doGet(context);
        
    }
}
