/*
 * Shows one feedback conversation as chat bubbles in a list. getItemViewType puts each
 * FeedbackInfo on the left or the right, based on whether the message is a reply and on mIsReply,
 * which swaps which side is local. getView inflates the layout for that side, caches its child
 * views in a ViewHolder, and fills in the time, name, text and avatar. getViewTypeCount reports
 * two types, so the list only hands back a recycled view of the same side.
 */
package org.welsalor.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.welsalor.base.ActivityHelper;
import org.welsalor.base.R;
import org.welsalor.base.dao.FeedbackInfo;
import org.welsalor.base.util.Utils;

public class FeedbackAdapter extends BaseListAdapter
{
    /**
     * Must equal the number of IMsgViewType values, because getItemViewType returns 0 or 1 and a
     * list adapter requires each type to be below this count.
     */
    private final static int ITEMCOUNT = 2;
    /**
     * Flips the perspective: it swaps the sides in getItemViewType and picks which labels and
     * avatars getView shows.
     */
    private boolean mIsReply;
    /**
     * Compared without regard to case against the app-name string resources in getAppIconByName.
     */
    private String        mAppName;

    public FeedbackAdapter( Context context, List<FeedbackInfo> data, boolean isReply, String appName )
    {
        super(context, data);
        mIsReply = isReply;
        mAppName = appName;
    }

    /**
     * Reply rows go right (IMVT_TO_MSG) when mIsReply is true, and left otherwise. Non-reply rows
     * go to the opposite side. For example, with mIsReply false, a row whose isReply is false
     * returns IMVT_TO_MSG and is drawn on the right.
     */
    public int getItemViewType( int position )
    {
        if ( ((FeedbackInfo) mList.get(position)).isReply )
        {
            if ( mIsReply )
                return IMsgViewType.IMVT_TO_MSG;
            else
                return IMsgViewType.IMVT_COM_MSG;
        }
        else
        {
            if ( mIsReply )
                return IMsgViewType.IMVT_COM_MSG;
            else
                return IMsgViewType.IMVT_TO_MSG;
        }
    }

    public View getView( int position, View convertView, ViewGroup parent )
    {
        ViewHolder holder;
        final FeedbackInfo entity = (FeedbackInfo)mList.get(position);

        // The left layout is exactly the IMVT_COM_MSG case, so this test must stay in step with
        // getItemViewType.
        boolean left = getItemViewType( position ) == IMsgViewType.IMVT_COM_MSG;

        // Only a new view is inflated and searched for its children; a recycled view reuses the
        // holder stored in its tag.
        if ( convertView == null )
        {

            if ( left )
                convertView = mInflater.inflate(R.layout.chatting_item_msg_text_left, null);
            else
                convertView = mInflater.inflate(R.layout.chatting_item_msg_text_right, null);
            holder = new ViewHolder();
            holder.tvSendTime = (TextView)convertView.findViewById(R.id.tv_sendtime);
            holder.tvUserName = (TextView)convertView.findViewById(R.id.tv_username);
            holder.tvContent = (TextView)convertView.findViewById(R.id.tv_chatcontent);
            holder.ivUserHead = (ImageView)convertView.findViewById(R.id.iv_userhead);
            convertView.setTag(holder);

        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        holder.tvSendTime.setText(entity.date);
        // The left-side name is built from the version number, plus ",L" when a user id is
        // present. For example, version 12 and uid 5 give "12,L".
        String userName = String.valueOf( entity.version );
        if ( entity.uid > 0 )
        {
            userName += ",L";

            // Only a row with a uid opens its user; a recycled view drops the listener otherwise.
            holder.ivUserHead.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v )
                {
                    Utils.debug(this, "click user head," + entity.uid);
                    Intent intent = new Intent(mContext, ActivityHelper.me().getUserDetailActivityClass());
                    intent.putExtra( "_user_id_", entity.uid );
                    intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                    mContext.startActivity(intent);
                }
            });
        }
        else
            holder.ivUserHead.setOnClickListener( null );
        String msgUser = mContext.getString( R.string.me );
        String devUser = mContext.getString( R.string.developer );
        // With mIsReply set, the left shows the built name and the right shows the "me" label.
        // Otherwise the left shows the developer label and the right shows "me".
        holder.tvUserName.setText( mIsReply ? (left ? userName : msgUser) : (left ? devUser : msgUser) );
        // Each of the four side and mode cases picks an avatar. Only a left row with mIsReply set
        // looks up the app icon.
        holder.ivUserHead.setImageResource( mIsReply ? (left ? getAppIconByName() : R.drawable.developer) :
                (left ? R.drawable.developer : R.drawable.icon) );
        holder.tvContent.setText( entity.message );

        return convertView;
    }

    /**
     * The first case-insensitive match between mAppName and an app-name resource wins. With no
     * match, including a null mAppName, the default shadow avatar is returned.
     */
    private int getAppIconByName()
    {
        int iconId = R.drawable.mini_avatar_shadow;
        if (mContext.getString(R.string.app_name_mm).equalsIgnoreCase(mAppName))
            iconId = R.drawable.app_icon_mm;
        else if (mContext.getString(R.string.app_name_aa).equalsIgnoreCase(mAppName))
            iconId = R.drawable.app_icon_aa;
        else if (mContext.getString(R.string.app_name_tl).equalsIgnoreCase(mAppName))
            iconId = R.drawable.app_icon_tl;
        else if (mContext.getString(R.string.app_name_tt).equalsIgnoreCase(mAppName))
            iconId = R.drawable.app_icon_tt;
        else if (mContext.getString(R.string.app_name_ds).equalsIgnoreCase(mAppName))
            iconId = R.drawable.app_icon_ds;
        else if (mContext.getString(R.string.app_name_rss).equalsIgnoreCase(mAppName))
            iconId = R.drawable.app_icon_rss;
        else if (mContext.getString(R.string.app_name_fm).equalsIgnoreCase(mAppName))
            iconId = R.drawable.app_icon_fm;
        else if (mContext.getString(R.string.app_name_pb).equalsIgnoreCase(mAppName))
            iconId = R.drawable.app_icon_pb;

        return iconId;
    }

    @Override
    public int getViewTypeCount()
    {
        return ITEMCOUNT;
    }

    static class ViewHolder
    {
        public ImageView   ivUserHead;
        public TextView    tvSendTime;
        public TextView    tvUserName;
        public TextView    tvContent;
    }

    public interface IMsgViewType
    {
        final static int IMVT_COM_MSG = 0;
        final static int IMVT_TO_MSG   = 1;
    }
}
