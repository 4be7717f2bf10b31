/*
 * Shows courses as cards in a staggered grid RecyclerView. onCreateViewHolder inflates
 * card_stock_item into a CourseCard. onBindViewHolder first sets the card's column span, then
 * fills its title and image from the course at that position. A tap on a card is passed, with the
 * card's adapter position, to whatever listener was set through setOnItemClickListener.
 */
package ie.calbenor.fennec.bodytransformationsstudio.courses.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import ie.calbenor.fennec.bodytransformationsstudio.R;
import ie.calbenor.fennec.bodytransformationsstudio.commons.OnItemClickListener;
import ie.calbenor.fennec.bodytransformationsstudio.courses.models.Course;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxImage;

import java.util.List;

import org.lucasr.twowayview.widget.StaggeredGridLayoutManager;

public class CourseListAdapter extends RecyclerView.Adapter<CourseListAdapter.CourseCard> implements OnItemClickListener {

    private Context mContext;
    /**
     * Read by each CourseCard at tap time; while it is null, taps do nothing.
     */
    public OnItemClickListener itemClickListener;
    private List<Course> courses;

    public CourseListAdapter(Context context, List<Course> courses) {
        this.courses = courses;
        mContext = context;
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void onBindViewHolder(CourseCard holder, int position) {
        // The span is set before the content is bound, and it is reset on every bind, because a
        // recycled holder may still carry the span of its previous position.
        configureLayoutForItem(holder.itemView, position);
        Course course = courses.get(position);
        holder.inject(course);
    }

    @Override
    public CourseCard onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.card_stock_item,parent, false);
        return new CourseCard(view);
    }

    @Override
    public int getItemCount() {
        return  courses.size();
    }


    @Override
    public void onItemClick(View view, int i) {

    }


    /**
     * Item 0 and every third item after it get span 2, and so does the last item when its position
     * is odd. With 6 courses, positions 0, 3 and 5 span 2. With 5 courses, only 0 and 3 do,
     * because the last position, 4, is even.
     */
    public void configureLayoutForItem(View itemView, int position) {
        int span = 1;
        if (position % 3 == 0 || (position == courses .size() -1 && position % 2 == 1 )) {
            span = 2;
        }

        // The cast needs the item view's params to be the twowayview StaggeredGridLayoutManager
        // type; params from any other layout manager throw ClassCastException here.
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
        lp.span = span;
        itemView.setLayoutParams(lp);
    }



    /**
     * Inner, not static, so onClick can reach the adapter's itemClickListener.
     */
    public class CourseCard extends RecyclerView.ViewHolder implements View.OnClickListener {

        @InjectView(R.id.text)
        TextView content;


        @InjectView(R.id.bgImage)
        GlofoxImage background;

        private Context mContext;

        public CourseCard(View itemView) {
            super(itemView);
            mContext = itemView.getContext();
            // Must run before inject(Course), which uses content and background.
            ButterKnife.inject(this, itemView);
            itemView.setOnClickListener(this);
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) this.itemView.getLayoutParams();
            // Each card gets a 10-pixel margin on all four sides. The params are cast to the same
            // staggered grid type as in configureLayoutForItem.
            params.setMargins(10, 10, 10, 10);
            this.itemView.setLayoutParams(params);
        }

        public void inject(Course course) {
            // A null course leaves the card showing whatever it was bound to before.
            if (course != null) {
                background.setScaleType(ImageView.ScaleType.CENTER_CROP);
                background.setRoundImage(course.getImage());
                content.setText(course.name);

            }
        }


        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                // getPosition is read at tap time, so it gives the holder's current position, not
                // the one it was created for.
                itemClickListener.onItemClick(view,getPosition());
            }
        }
    }
}
