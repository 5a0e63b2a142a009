/*
 * Backs a grid where every cell is hidden except the positions listed in selected, which show
 * their drawable and play a two-stage pop animation. setSelected replaces the selection and
 * triggers a rebind, so getView runs again for visible cells and restarts the animation on each
 * selected one. The animation listeners, not the adapter, finally hide the image.
 */
package com.melrilin.punch.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.wifi.easy.v.R;

import java.util.List;

public class LightGridAdapter extends BaseAdapter {

    public final List<Integer> images;
    public final LayoutInflater inflater;
    /**
     * Holds positions, not resource ids, to reveal; null means nothing is shown. contains compares
     * by equals, so the int position is boxed to Integer and matches equal values.
     */
    public List<Integer> selected;

    public LightGridAdapter(Context context, List<Integer> images) {
        this.images=images;
        inflater= LayoutInflater.from(context);
    }
    public void setSelected(List<Integer> selected) {
        this.selected = selected;
        notifyDataSetChanged();

    }
    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LightGridAdapter.LightGridHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_light_grid_layout, null);
            holder = new LightGridAdapter.LightGridHolder();
            holder.imageView = convertView.findViewById(cn.udesk.R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (LightGridAdapter.LightGridHolder) convertView.getTag();
        }
        // The view is hidden first so a recycled cell that showed an earlier selection starts
        // blank; only a selected position makes it visible again.
        holder.imageView.setVisibility(View.INVISIBLE);
        if(selected!=null&&selected.contains(position)){
            holder.imageView.setImageResource(images.get(position));
            holder.imageView.setVisibility(View.VISIBLE);
            animateImage(holder.imageView);

        }else{
            holder.imageView.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Plays a 1500 ms stage that fades and scales the view from 0.2 to 2 around its centre. When
     * that scale ends, a 1000 ms stage shrinks it to zero and fades it out. When the shrink ends
     * the view's animation is cleared and it is set to GONE, so the image disappears about 2.5 s
     * after the bind.
     */
    public void animateImage(ImageView imageView) {
        // 创建动画对象
        AlphaAnimation alphaAnimation1 = new AlphaAnimation(0.2f, 2f);
        ScaleAnimation zoomAnimation1 = new ScaleAnimation(0.2f, 2f, 0.2f, 2f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        ScaleAnimation zoomAnimation2 = new ScaleAnimation(2f, 0f, 2f, 0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        AlphaAnimation alphaAnimation2 = new AlphaAnimation(2f, 0f);

        zoomAnimation2.setDuration(1000);
        alphaAnimation2.setDuration(1000);
        // The second stage is started from the first scale animation's end callback, so the two
        // sets run one after another on the same view instead of overlapping.
        zoomAnimation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AnimationSet animationSet2 = new AnimationSet(false);
                animationSet2.addAnimation(zoomAnimation2);
                animationSet2.addAnimation(alphaAnimation2);
                imageView.startAnimation(animationSet2);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        zoomAnimation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view ends GONE rather than INVISIBLE. The next getView for this cell resets
                // its visibility, so a later selection can show it again.
                if (imageView.getAnimation() != null) {
                    imageView.getAnimation().cancel();
                }
                imageView.clearAnimation();
                imageView.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        alphaAnimation1.setDuration(1500);
        zoomAnimation1.setDuration(1500);

        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(alphaAnimation1);
        animationSet.addAnimation(zoomAnimation1);

        // 启动组合动画
        imageView.startAnimation(animationSet);
    }

    public static class LightGridHolder {
        public ImageView imageView;
    }

}
