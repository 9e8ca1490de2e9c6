/*
 * Renders the user's MyCoupon entries as selectable rows with a quantity counter, and limits which
 * coupons may be combined in one payment. A row's select toggle checks the amounts reported by the
 * OnPreferentialPayChangeListener before selecting. The plus and minus buttons move the row's pay
 * count within the number of coupon codes held. Changes that affect the selection or a selected
 * coupon hand the whole list back through getTotalMoney. Selection state lives in each MyCoupon,
 * and setParm derives the selectNum and limitSelect flags from it at construction and after each
 * select tap, so the combination checks see the current selection.
 */
package com.calsalor.main.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalor.R;
import com.calsalor.entity.MyCoupon;

import java.util.List;

public class CouponPayAtapter extends BaseAdapter {
    private List<MyCoupon> list;
    private Context context;
    private  int resouse;
    /**
     * True once any selected coupon reports isCompositionLimit() false. A coupon whose
     * isCompositionLimit() is true can only be selected while this is false. Recomputed by
     * setParm.
     */
    private boolean limitSelect=false;
    /**
     * Number of selected coupons as last counted by setParm. A coupon whose isCompositionLimit()
     * is false can only be selected while this is zero.
     */
    private int selectNum=0;
    /**
     * Supplies the entered amounts (getInputMoney, getInputResultMoney) and receives the list
     * after changes. It must be set before any row is tapped, because the select and plus handlers
     * call its getters directly.
     */
    OnPreferentialPayChangeListener mChangeListener;
    public void setOnPreferentialPayChangeListener(OnPreferentialPayChangeListener changeListener){
        this.mChangeListener=changeListener;
    }
    /**
     * Stores the caller's list itself, so selections and pay counts written by the rows show up in
     * that list. setParm runs here so the flags match any coupons that are already selected.
     */
    public CouponPayAtapter(List list, Context context, int resouse) {
        this.list = list;
        this.context = context;
        this.resouse = resouse;
        setParm();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call and the recycled view is not reused, so each row's
        // listeners capture position i and that row's own views.
        View v = View.inflate(context, resouse, null);
        final ImageView pay_select = (ImageView) v.findViewById(R.id.pay_select);
        TextView coupon_content =(TextView)v.findViewById(R.id.coupon_content);
        final TextView coupon_pay_num=(TextView)v.findViewById(R.id.coupon_pay_num);
        final ImageView pay_reduce=(ImageView)v.findViewById(R.id.pay_reduce);
        final ImageView pay_add=(ImageView)v.findViewById(R.id.pay_add);
        coupon_content.setText(list.get(i).getCoupon().getName());
        coupon_pay_num.setText(String.valueOf(list.get(i).getPayNum()));
        // The check icon and count come from the stored MyCoupon, so rows rebuilt while scrolling
        // show the saved selection and quantity.
        pay_select.setImageResource(list.get(i).isSelected() ? R.mipmap.ic_checked : R.mipmap.ic_uncheck);
        pay_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("asdasdasdd",list.get(i).getCoupon().getId());
                Log.i("asdasdasdd",""+list.get(i).getCoupon().getValue());
                // Deselecting always succeeds and resets the pay count to 1, so a coupon that is
                // selected again starts from one.
                if(list.get(i).isSelected()){
                    list.get(i).setSelected(false);
                    pay_select.setImageResource(R.mipmap.ic_uncheck);
                    list.get(i).setPayNum(1);
                    coupon_pay_num.setText("1");

                }else {
                    // Selection requires a positive entered amount, with a toast otherwise. It
                    // also requires a positive remaining amount from getInputResultMoney, and
                    // returns silently otherwise.
                    if(mChangeListener.getInputMoney()<=0){
                        Toast.makeText(context.getApplicationContext(),"请输入消费金额",Toast.LENGTH_LONG).show();
                        return;
                    }else {
                        if(mChangeListener.getInputResultMoney()<=0)
                            return;
                        // Type "5" coupons first need the remaining amount to reach
                        // getFullValue(). For example, a remaining 80 against a full value of 100
                        // only shows the condition-not-met toast. Other types go straight to the
                        // combination checks.
                        if(list.get(i).getCoupon().getCouponType().equals("5")){
                            // 满减券
                            if(mChangeListener.getInputResultMoney()>=list.get(i).getCoupon().getFullValue()){
                                // When isCompositionLimit() is true, the coupon is refused only if
                                // limitSelect is set. Otherwise it is refused unless nothing is
                                // selected, and selecting it sets limitSelect right away.
                                if(list.get(i).getCoupon().isCompositionLimit() ){
                                    if(!limitSelect){
                                        list.get(i).setPayNum(1);
                                        coupon_pay_num.setText("1");
                                        list.get(i).setSelected(true);
                                        pay_select.setImageResource(R.mipmap.ic_checked);
                                    }else {
                                        Toast.makeText(context.getApplicationContext(),"已选中的优惠劵不可以与其他劵叠加使用",Toast.LENGTH_LONG).show();
                                    }
                                }else{
                                    if(selectNum<=0){
                                        list.get(i).setPayNum(1);
                                        coupon_pay_num.setText("1");
                                        list.get(i).setSelected(true);
                                        pay_select.setImageResource(R.mipmap.ic_checked);
                                        limitSelect=true;
                                    }else {
                                        Toast.makeText(context.getApplicationContext(),"该劵不可以与其他劵叠加使用",Toast.LENGTH_LONG).show();
                                    }
                                }
                            }else {
                            Toast.makeText(context.getApplicationContext(),"不满足满减条件",Toast.LENGTH_LONG).show();
                            }
                        }else {
                            if(list.get(i).getCoupon().isCompositionLimit() ){
                                if(!limitSelect){
                                    list.get(i).setPayNum(1);
                                    coupon_pay_num.setText("1");
                                    list.get(i).setSelected(true);
                                    pay_select.setImageResource(R.mipmap.ic_checked);
                                }else {
                                    Toast.makeText(context.getApplicationContext(),"已选中的优惠劵不可以与其他劵叠加使用",Toast.LENGTH_LONG).show();
                                }
                            }else{
                                if(selectNum<=0){
                                    list.get(i).setPayNum(1);
                                    coupon_pay_num.setText("1");
                                    list.get(i).setSelected(true);
                                    pay_select.setImageResource(R.mipmap.ic_checked);
                                    limitSelect=true;
                                }else {
                                    Toast.makeText(context.getApplicationContext(),"该劵不可以与其他劵叠加使用",Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                }
                // Reached by every path that did not return early, including refused selections,
                // so the listener recalculates from the list's current state.
                if(mChangeListener!=null&&list!=null&&list.size()>0){
                    mChangeListener.getTotalMoney(list);
                }
                // Recounts after the change, because the next tap's checks depend on these values.
                setParm();
            }
        });
        pay_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // Raises the pay count by one up to a cap. For type "5" this only happens while the
              // remaining amount reaches getFullValue().
              if(list.get(i).getCoupon().getCouponType().equals("5")){
                  // 满减券
                  if(mChangeListener.getInputResultMoney()>=list.get(i).getCoupon().getFullValue()) {
                    if(list.get(i).getCoupon().isSingleUseLimit()){
                        // The cap is the smaller of the parsed single-use limit and the number of
                        // coupon codes held. For example, a limit of "3" with 5 codes gives 3, so
                        // a count already at 3 stays at 3. A non-numeric limit string makes
                        // parseInt throw NumberFormatException.
                        int singlelimit=Integer.parseInt(list.get(i).getCoupon().getSingleLimitQuantity())>list.get(i).getCoupon().getCouponCodeList().size()?list.get(i).getCoupon().getCouponCodeList().size(): Integer.parseInt(list.get(i).getCoupon().getSingleLimitQuantity());
                        // The current count is read back from the TextView rather than from
                        // MyCoupon, so every handler must keep the two equal.
                        if(Integer.parseInt(String.valueOf(coupon_pay_num.getText()))+1<=singlelimit){
                            list.get(i).setPayNum(Integer.parseInt(String.valueOf(coupon_pay_num.getText()))+1);
                            coupon_pay_num.setText(String.valueOf(Integer.parseInt(String.valueOf(coupon_pay_num.getText()))+1));
                        }
                    }else {
                        if(Integer.parseInt(String.valueOf(coupon_pay_num.getText()))+1<=list.get(i).getCoupon().getCouponCodeList().size()){
                            list.get(i).setPayNum(Integer.parseInt(String.valueOf(coupon_pay_num.getText()))+1);
                            coupon_pay_num.setText(String.valueOf(Integer.parseInt(String.valueOf(coupon_pay_num.getText()))+1));
                        }
                    }
                      // The total is recalculated only when this coupon is selected. An unselected
                      // coupon's count changes silently.
                      if(mChangeListener!=null&&list!=null&&list.size()>0&&list.get(i).isSelected()){
                          mChangeListener.getTotalMoney(list);
                      }

                }else {
                    // Below the threshold a type "5" count stays unchanged. The only feedback is
                    // the enter-amount toast, shown when no amount was entered.
                    if(mChangeListener.getInputMoney()<=0){
                        Toast.makeText(context.getApplicationContext(),"请输入消费金额",Toast.LENGTH_LONG).show();
                        return;
                  }
              } }else {
                  if(list.get(i).getCoupon().isSingleUseLimit()){
                      int singlelimit=Integer.parseInt(list.get(i).getCoupon().getSingleLimitQuantity())>list.get(i).getCoupon().getCouponCodeList().size()?list.get(i).getCoupon().getCouponCodeList().size(): Integer.parseInt(list.get(i).getCoupon().getSingleLimitQuantity());
                      if(Integer.parseInt(String.valueOf(coupon_pay_num.getText()))+1<=singlelimit){
                          list.get(i).setPayNum(Integer.parseInt(String.valueOf(coupon_pay_num.getText()))+1);
                          coupon_pay_num.setText(String.valueOf(Integer.parseInt(String.valueOf(coupon_pay_num.getText()))+1));
                      }
                  }else {
                      if(Integer.parseInt(String.valueOf(coupon_pay_num.getText()))+1<=list.get(i).getCoupon().getCouponCodeList().size()){
                          list.get(i).setPayNum(Integer.parseInt(String.valueOf(coupon_pay_num.getText()))+1);
                          coupon_pay_num.setText(String.valueOf(Integer.parseInt(String.valueOf(coupon_pay_num.getText()))+1));
                      }

                  }
                  if(mChangeListener!=null&&list!=null&&list.size()>0&&list.get(i).isSelected()){
                      mChangeListener.getTotalMoney(list);
                  }
              }
            }
        });
        pay_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count never drops below 1, so a tap at 1 does nothing. At 3 it becomes 2
                // and, if the coupon is selected, the total is recalculated.
                if(list.get(i).getPayNum()>=2){
                    list.get(i).setPayNum(list.get(i).getPayNum()-1);
                    coupon_pay_num.setText(String.valueOf(list.get(i).getPayNum()));
                    if(mChangeListener!=null&&list!=null&&list.size()>0&&list.get(i).isSelected()){
                        mChangeListener.getTotalMoney(list);
                    }
                }

            }
        });

        return v;
    }
    /**
     * Rebuilds both flags from scratch by scanning every coupon, and an empty list leaves 0 and
     * false. For example, two selected coupons where one has isCompositionLimit() false give
     * selectNum 2 and limitSelect true.
     */
    void setParm(){
        selectNum=0;
        limitSelect=false;
        for(MyCoupon c:list){
            if(c.isSelected()){
                selectNum++;
                if(!c.getCoupon().isCompositionLimit()){
                    limitSelect=true;
                }
            }
        }
    }
}
