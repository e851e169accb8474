/*
 * Shows a swipeable pager of four images, each tied to an in-app product, and runs purchases
 * through the anjlab BillingProcessor. init fills the pager and creates the processor, whose
 * callbacks set readiness, log restored purchases and, on a completed purchase, save "Purchased"
 * in AppPrefs and start MainActivity. The pager position of a tapped image picks which product ID
 * is bought.
 */
package com.auto;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.auto.Utils.AppPrefs;
import com.auto.cutophot.MainActivity;
import com.auto.cutophot.R;

import java.util.ArrayList;
import java.util.Iterator;

public class inapp extends LocalBaseActivity {

    /**
     * Created in init and used by the page click listeners to start purchases.
     */
    private BillingProcessor bp;
    private boolean readyToPurchase = false;

    private AppPrefs objPref;
    private static final String LOG_TAG = "iabv3";
    private static final String MERCHANT_ID = null;
    private static final String LICENSE_KEY = null;
    private static ViewPager mPager;
    private static int currentPage = 0;
    private static int NUM_PAGES = 0;
    /**
     * Array order matters: an image's index becomes its pager position, which selects the product
     * ID in instantiateItem.
     */
    private static final Integer[] IMAGES = {R.drawable.btn_coffee, R.drawable.btn_beer, R.drawable.btn_dinner,R.drawable.btn_tour};
    private ArrayList<Integer> ImagesArray = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inapp);


        // objPref must exist before init, since the purchase callback writes to it.
        objPref = new AppPrefs(getActivity());
        init();
    }

    private void init() {
        // Copies the array into the list the pager adapter reads.
        for (int i = 0; i < IMAGES.length; i++)
            ImagesArray.add(IMAGES[i]);

        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(new SliderImageAdapter1(inapp.this, ImagesArray));
       
        bp = new BillingProcessor(this, LICENSE_KEY, MERCHANT_ID, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
               
                // The same "Purchased" flag is stored whichever product was bought; this activity
                // is not finished when MainActivity starts.
                objPref.setInapp("Purchased");
                Intent in = new Intent(inapp.this, MainActivity.class);
                startActivity(in);                
            }

            @Override
            public void onBillingError(int errorCode, @Nullable Throwable error) {
            }

            @Override
            public void onBillingInitialized() {
                readyToPurchase = true;
            }

            @Override
            public void onPurchaseHistoryRestored() {
                // After a restore, owned products and subscriptions are only logged.
                showToast("onPurchaseHistoryRestored");
                for (String sku : bp.listOwnedProducts())
                    Log.d(LOG_TAG, "Owned Managed Product: " + sku);
                for (String sku : bp.listOwnedSubscriptions())
                    Log.d(LOG_TAG, "Owned Subscription: " + sku);
            }
        });

        final float density = getResources().getDisplayMetrics().density;
        // One page per image, four in all.
        NUM_PAGES = IMAGES.length;

    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Inflates one page per image and turns a tap on it into a purchase of that page's product.
     */
    public class SliderImageAdapter1 extends PagerAdapter {

        private ArrayList<Integer> IMAGES;
        private LayoutInflater inflater;
        private Context context;

        public SliderImageAdapter1(Context context, ArrayList<Integer> IMAGES) {
            this.context = context;
            this.IMAGES = IMAGES;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Works because instantiateItem returns the page view itself as its key object.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return IMAGES.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, final int position) {
            View imageLayout = inflater.inflate(R.layout.slider_image_item1, view, false);

           ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);

            imageView.setImageResource(IMAGES.get(position));

            // Added at index 0 of the container; the pager orders pages by position, not by child
            // index.
            view.addView(imageLayout, 0);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                     // Positions 0 to 3 map to four fixed product IDs; any other position does
                     // nothing.
                     if(position==0)
                     {
                         bp.purchase(inapp.this, "com.auto.cutophotcoffee");
                     }
                    else if(position==1)
                     {
                         bp.purchase(inapp.this, "com.auto.cutophotbeer");
                     }
                    else if(position==2)
                     {
                         bp.purchase(inapp.this, "com.auto.cutophotdinner");
                     }
                     else if(position==3) {
                            bp.purchase(inapp.this, "com.auto.cutophot.tour");
                        }
                     // Purchase a product by its product ID
                }
            });
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key object is the page view, so an equality check identifies it.
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, so restoreState has nothing to apply.
            return null;
        }

    }
}
