/*
 * Shows products as cards in a staggered grid RecyclerView, each with the product image as a
 * round, center-cropped background and the product name as text. onBindViewHolder first sets how
 * many columns the card spans, then fills the card from the product at that position. Card clicks
 * go from ProductCard.onClick to the listener given to setOnItemClickListener, along with the
 * clicked view and its adapter position. The adapter's own onItemClick does nothing.
 */
package ie.calbenor.fennec.bodytransformationsstudio.store.adapters;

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
import ie.calbenor.fennec.bodytransformationsstudio.store.models.Product;
import ie.calbenor.fennec.bodytransformationsstudio.views.components.GlofoxImage;

import java.util.List;

import org.lucasr.twowayview.widget.StaggeredGridLayoutManager;

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ProductCard> implements OnItemClickListener {

    /**
     * Null until setOnItemClickListener is called, and clicks are ignored until then.
     */
    public OnItemClickListener itemClickListener;
    private List<Product> products;
    private Context mContext;

    public ProductListAdapter(Context context, List<Product> products) {
        this.products = products;
        this.mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }



    @Override
    public ProductCard onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent without attaching, so the view gets the layout parameters of
        // the grid's layout manager, which the card and configureLayoutForItem then cast to
        // StaggeredGridLayoutManager.LayoutParams.
        View v = LayoutInflater.from(mContext).inflate(R.layout.card_stock_item, viewGroup, false);
        return new ProductCard(v);

    }

    @Override
    public void onBindViewHolder(ProductCard card, int i) {
        configureLayoutForItem(card.itemView, i);


        Product product = products.get(i);

        card.inject(product);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public void onItemClick(View v, int position) {

    }

    /**
     * For six products, positions 0 and 3 span two columns as multiples of three, position 5 spans
     * two as the odd last one, and 1, 2 and 4 span one; for five products the last, position 4, is
     * even and spans one.
     */
    public void configureLayoutForItem(View itemView, int position) {

        // parity is 1 for odd positions.
        int parity = position % 2;

        // Every third item, and an odd last item, spans two columns
        int columns;
        if (position % 3 != 0 && (position != products.size() - 1 || parity != 1)) {
            columns = 1;
        } else {
            columns = 2;
        }

        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams)itemView.getLayoutParams();
        lp.span = columns;
        itemView.setLayoutParams(lp);
    }


    public class ProductCard extends RecyclerView.ViewHolder implements View.OnClickListener {

        @InjectView(R.id.text)
        TextView content;

        @InjectView(R.id.bgImage)
        GlofoxImage background;

        private Context mContext;

        public ProductCard(View itemView) {
            super(itemView);
            mContext = itemView.getContext();
            // Butter Knife fills content and background here, before any inject(Product) call uses
            // them.
            ButterKnife.inject(this, itemView);

            itemView.setOnClickListener(this);

            // setMargins takes pixels, so this 10-pixel gap on every side looks smaller on denser
            // screens.
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams)this.itemView.getLayoutParams();
            params.setMargins(10, 10, 10, 10);
            this.itemView.setLayoutParams(params);

        }

        public void inject(Product product) {

            // A null product leaves whatever text and image the recycled card already shows.
            if(product != null){

                background.setScaleType(ImageView.ScaleType.CENTER_CROP);
                background.setRoundImage(product.getImage());

                content.setText(product.name);

            }

        }

        @Override
        public void onClick(View v){
            // getPosition gives the card's adapter position at the time of the click.
            if (itemClickListener != null)
                itemClickListener.onItemClick(v, getPosition());


        }

    }
}
