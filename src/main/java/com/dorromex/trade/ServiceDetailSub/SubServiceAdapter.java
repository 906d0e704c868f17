/*
 * Fills a RecyclerView with service tiles from a list of SubServiceItem and turns a tap on a tile
 * into the screen for that service. onCreateViewHolder inflates each row, onBindViewHolder sets
 * its name and icon, and a click listener attached once per ViewHolder reads the tapped item from
 * the same list used for binding. Each chosen screen is started on the given context, which every
 * branch casts to MainActivity to run its transition animation. Fund Transfer is the only branch
 * that first checks runtime location permissions, through hasPermissions.
 */
package com.dorromex.trade.ServiceDetailSub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorromex.trade.AEPSList;
import com.dorromex.trade.AddMemberDetails.AddMember;
import com.dorromex.trade.MainActivity;
import com.dorromex.trade.MemberDetail.MemberList;
import com.dorromex.trade.MoneyTransferBankTransfer.SenderDetailBankTransfer;
import com.dorromex.trade.MoneyTransferV1New.SenderDetail;
import com.dorromex.trade.PanCard;
import com.dorromex.trade.PayoutServices.PayoutMoveToWallet;
import com.dorromex.trade.PayoutServices.PayoutNew;
import com.dorromex.trade.ProviderDetail.Operator;
import com.dorromex.trade.R;

import java.util.List;

public class SubServiceAdapter extends RecyclerView.Adapter<SubServiceAdapter.ViewHolder> {

    /**
     * Read both when binding and at tap time, so the click listener always sees the list the rows
     * were bound from.
     */
    List<SubServiceItem> subServiceItemList;
    Context context;
    /**
     * Request code handed to requestPermissions; the grant result reaches the activity tagged with
     * this value.
     */
    int PERMISSION_ALL = 1;
    /**
     * Fund Transfer opens MemberList only when both of these location permissions are granted.
     */
    String[] PERMISSIONS = {android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION};

    public SubServiceAdapter(Context context, List<SubServiceItem> subServiceItemList){
        this.context = context;
        this.subServiceItemList = subServiceItemList;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of an exception, so the adapter can be created
        // without a list.
        return subServiceItemList == null ? 0 : subServiceItemList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final SubServiceItem sti = subServiceItemList.get(position);
        Log.e("service id "+sti.getService_id(), "service name "+sti.getService_name());
        // A recycled row first drops its last icon and any load still pending for it. An empty
        // image URL falls back to the bundled resource, and a zero resource leaves the icon empty.
        // A null URL is not expected here.
        Glide.with(context).clear(holder.iv_icon);
        holder.iv_icon.setImageDrawable(null);
        if(!sti.getService_image().equals("")){
            Glide.with(context).load(sti.getService_image()).into(holder.iv_icon);
        }else if(sti.image!=0){
            holder.iv_icon.setImageResource(sti.image);
        }
        holder.tv_name.setText(sti.getService_name());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row its layout params from the
        // RecyclerView while leaving attachment to the RecyclerView.
        View v = LayoutInflater.from(context).inflate(R.layout.sub_service_item_layout, parent, false);
        return new ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView tv_name;
        ImageView iv_icon;
        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            // The listener is set once per holder rather than on each bind, so it looks up the
            // item by adapter position at tap time instead of capturing one.
            itemView.setOnClickListener(view -> {

                final SubServiceItem subServiceItem = subServiceItemList.get(getAdapterPosition());

                // The BBPS flag is tested first, so an item with bbps "1" opens Operator whatever
                // its service id. The id tests below apply only to other items. Both fields are
                // expected non-null, since equals is called on them. An id that matches no branch
                // makes the tap do nothing.
                if (subServiceItem.getBbps().equals("1")) {
                    // Operator gets the whole item as a Serializable under DATA and "home" under
                    // from. Ids 1, 2 and 3 below build the same extras.
                    Intent o = new Intent(context, Operator.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "home");
                    bundle.putSerializable("DATA", subServiceItem);
                    o.putExtras(bundle);
                    context.startActivity(o);
                    ((MainActivity) context).mMakeTransitionAnimation();
                } else if (subServiceItem.getService_id().equals("1")) {
                    Intent o = new Intent(context, Operator.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "home");
                    bundle.putSerializable("DATA", subServiceItem);
                    o.putExtras(bundle);
                    context.startActivity(o);
                    ((MainActivity) context).mMakeTransitionAnimation();
                } else if (subServiceItem.getService_id().equals("2")) {
                    Intent o = new Intent(context, Operator.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "home");
                    bundle.putSerializable("DATA", subServiceItem);
                    o.putExtras(bundle);
                    context.startActivity(o);
                    ((MainActivity) context).mMakeTransitionAnimation();
                } else if (subServiceItem.getService_id().equals("3")) {
                    Intent o = new Intent(context, Operator.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "home");
                    bundle.putSerializable("DATA", subServiceItem);
                    o.putExtras(bundle);
                    context.startActivity(o);
                    ((MainActivity) context).mMakeTransitionAnimation();
                } else if (subServiceItem.getService_id().equals("17")) {//money transfer
                    context.startActivity(new Intent(context, SenderDetail.class));
                    ((MainActivity) context).mMakeTransitionAnimation();
                } else if (subServiceItem.getService_id().equals("18")) {//bank transfer
                    // This is the only branch that passes the tile's name, under service_name.
                    context.startActivity(new Intent(context, SenderDetailBankTransfer.class)
                            .putExtra("service_name", subServiceItem.getService_name()));
                    ((MainActivity) context).mMakeTransitionAnimation();
                } else if (subServiceItem.getService_id().equals("19")) {//aeps
                    // AEPSList gets the item under DATA but no from extra.
                    Intent i = new Intent(context, AEPSList.class);
                    Bundle b = new Bundle();
                    b.putSerializable("DATA", subServiceItem);
                    i.putExtras(b);
                    context.startActivity(i);
                    ((MainActivity) context).mMakeTransitionAnimation();
                } else if (subServiceItem.getService_id().equals("20")) {//move to wallet
                    context.startActivity(new Intent(context, PayoutMoveToWallet.class));
                    ((MainActivity) context).mMakeTransitionAnimation();
                } else if (subServiceItem.getService_id().equals("21")) {//payout
                    context.startActivity(new Intent(context, PayoutNew.class));
                    ((MainActivity) context).mMakeTransitionAnimation();
                } else if (subServiceItem.getService_id().equals("22")) {//pan card
                    context.startActivity(new Intent(context, PanCard.class));
                    ((MainActivity) context).mMakeTransitionAnimation();
                } else if (subServiceItem.getService_id().equals("Add Member")) {//add member
                    context.startActivity(new Intent(context, AddMember.class));
                    ((MainActivity) context).mMakeTransitionAnimation();
                } else if (subServiceItem.getService_id().equals("Fund Transfer")) {//fund tranfer
                    // When either permission is missing, the request is made and MemberList is not
                    // opened on this tap. A later tap opens it once both permissions are granted.
                    if (!hasPermissions(context, PERMISSIONS)) {
                        ActivityCompat.requestPermissions((Activity) context, PERMISSIONS, PERMISSION_ALL);
                    } else {
                        context.startActivity(new Intent(context, MemberList.class));
                        ((MainActivity) context).mMakeTransitionAnimation();
                    }
                }

            });
        }
    }

    /**
     * Returns false at the first permission not granted; for example, coarse granted and fine
     * denied gives false on the second check. A null context, a null array or an empty array all
     * give true without any check.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

}
