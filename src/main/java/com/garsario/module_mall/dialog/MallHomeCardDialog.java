/*
 * Card purchase dialog that shows a card's image, price and special price, with a quantity stepper
 * and a confirm button. setLayoutResour must be called before showing: getLayoutResour returns its
 * layout, and initView reads its activity and card. The displayed quantity lives only in the
 * cardNumber text, which the stepper parses and rewrites. Confirm hands that text to the callback.
 */
package com.garsario.module_mall.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garsario.module_mall.R;
import com.garsario.module_mall.model.MallCard;
import com.telnevan.frame.widget.xdialog.XDialogFragment;
import com.telnevan.frame.widget.xdialog.XDialogSubmit;

public class MallHomeCardDialog extends XDialogFragment implements View.OnClickListener {

    public static final String TAG="MallHomeCardDialog";
    private int layoutResour;
    private Callback callback;
    private XDialogSubmit loading;
    private MallCard cardData;

    private SimpleDraweeView cardImg;
    private TextView cardPrice,cardVipPrice,cardNumber,cardNumberRemove,cardNumberAdd,cardCommit;

    @Override
    public int getLayoutResour() {
        return layoutResour;
    }
    private Activity mActivity;
    /**
     * Supplies the layout, the host activity for the loading dialog, and the card to display.
     */
    public MallHomeCardDialog setLayoutResour(int layoutResour, Activity activity, MallCard cardData){
        this.layoutResour = layoutResour;
        this.mActivity = activity;
        this.cardData = cardData;
        return this;
    }
    @Override
    protected void bindView(View v) {
        super.bindView(v);
        initView(v);
    }

    private void initView(View v) {
        loading=new XDialogSubmit(mActivity);
        cardImg= (SimpleDraweeView) v.findViewById(R.id.cardImg);
        cardPrice= (TextView) v.findViewById(R.id.cardPrice);
        cardVipPrice= (TextView) v.findViewById(R.id.cardVipPrice);
        cardNumberRemove= (TextView) v.findViewById(R.id.cardNumberRemove);
        cardNumberAdd= (TextView) v.findViewById(R.id.cardNumberAdd);
        cardCommit= (TextView) v.findViewById(R.id.cardCommit);
        cardNumber= (TextView) v.findViewById(R.id.cardNumber);
        cardNumberRemove.setOnClickListener(this);
        cardNumberAdd.setOnClickListener(this);
        cardCommit.setOnClickListener(this);

        cardImg.setImageURI(cardData.url);
        cardPrice.setText("¥ "+cardData.cardPrice);
        cardVipPrice.setText("¥ "+cardData.specialPrice);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cardNumberRemove) {
            // The quantity is read back from the displayed text, so that text must be an integer.
            // Decrement stops at 1.
            int number=Integer.parseInt(cardNumber.getText().toString());
            if (number>1){
                cardNumber.setText((number-1)+"");
            }
        } else if (id == R.id.cardNumberAdd) {
            int number=Integer.parseInt(cardNumber.getText().toString());
            // Increment has no upper limit; it does nothing if the text is 0 or less.
            if (number>0){
                cardNumber.setText((number+1)+"");
            }
        } else if (id == R.id.cardCommit) {
            // Passes the quantity as text. setCallback must have been called before this tap.
            callback.confirm(cardNumber.getText().toString());
        }
    }

    public MallHomeCardDialog setCallback(Callback callback){
        this.callback=callback;
        return this;
    }
    public interface Callback{
        public void  confirm(String number);
    }
}
