/*
 * Shows a list item's attached images as thumbnail cells. Binding records each cell's position and
 * loads its URL, with a gray logo if loading fails. A tap gathers every attachment URL the adapter
 * currently holds and opens the photo viewer at the tapped index. The holder is an inner class, so
 * its listener reads the adapter's items and count directly.
 */
package com.miriren.softsky.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miriren.softsky.R;
import com.miriren.softsky.apps.ActivityHelper;
import com.miriren.softsky.apps.BitmapLoader;
import com.miriren.softsky.base.BaseHolderAdapter;
import com.miriren.softsky.forum.bean.Attachment;

public class SubjectListPicsAdapter extends BaseHolderAdapter<Attachment, SubjectListPicsAdapter.ViewHolder>
{
    
    public SubjectListPicsAdapter(Context context) {
        super(context);
    }
    

    
    @Override
    public int getCount() {
        // Delegates to the base count. The same value sizes the URL array built on each tap.
        return super.getCount();
    }
    
    
    @Override
    protected SubjectListPicsAdapter.ViewHolder oncreateViewHolder(LayoutInflater inflater,ViewGroup parent,int viewType) {
        View view = inflater.inflate(R.layout.listitem_subject_imgs, null);
        ViewHolder holder = new ViewHolder(view);
        // The image view is assigned after the constructor returns but before any bind, so it is
        // set whenever onBindViewHolder uses it.
        holder.img = (ImageView) view.findViewById(R.id.item_subject_imgs_img);
        return holder;
    }

    public class ViewHolder extends BaseHolderAdapter.ViewHolder {
        
        ImageView img;
        /**
         * This is overwritten on every bind, so a recycled cell opens the viewer at the item it
         * shows now, not the one it was created for.
         */
        int position;
        public ViewHolder(final View itemView){
            super(itemView);
            
            itemView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // For example, with four attachments and the third cell tapped, pics holds
                    // four URLs in adapter order and position is 2.
                    String[] pics = new String[getCount()];
                    for(int i = 0;i < getCount();i++){
                        Attachment attachment = get(i);
                        pics[i] = attachment.getUrl();
                    }
                    
                    ActivityHelper.startPhotoViewActivity(getContext(), position, pics);
                    
                }
            });
        }
    }

    @Override
    protected void onBindViewHolder(SubjectListPicsAdapter.ViewHolder holder, int position) {

        Attachment attachment = get(position);
        holder.position = position;
        // The URL is read fresh from the bound item each time, so a reused cell never keeps an
        // earlier image request's URL.
        BitmapLoader.with(getContext()).fitLoad(attachment.getUrl()).error(R.drawable.icon_logo_gray).into(holder.img);
        
    }



    
}
