/*
 * Shows photo-visibility options as single-choice radio rows in a RecyclerView and submits the
 * chosen one. onCreate assigns the layout container and progress dialog, creates the presenter
 * with this activity as its view, wires the buttons, then calls start and loadOptions. The
 * showOptions methods install a fresh adapter, and that adapter holds the selection index read by
 * both the OK and "more" handlers. The failure paths finish the screen with the custom result code
 * -10; setResultAndFinish and finishWithResult return RESULT_OK on success.
 */
package com.zalvara.android.ui.photo.setting;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvara.android.data.network.soa_api.base.BaseAPI;
import com.zalvara.android.data.network.soa_api.lookup.models.GenericLookup;
import com.zalvara.android.data.preference.PreferenceUtil;
import com.zalvara.android.utils.DialogUtils;
import com.zalvara.android.utils.ZalvaraUtils;
import com.tamilshaadi.android.R;

import java.util.List;

import retrofit2.Response;

public class PhotoVisibilitySettingActivity extends AppCompatActivity implements PhotoVisibilityView {


    /**
     * Typed as the concrete implementation, so setPresenter casts and throws ClassCastException
     * for any other PhotoVisibilityPresenter.
     */
    private PhotoVisibilityPresenterImpl presenter;

    RecyclerView recyclerView;
    ViewGroup groupMore;
    Button okButton,cancelButton;
    /**
     * Stays null until showOptions or showOptionsHidingGroup runs, which is why both click
     * handlers check it first.
     */
    private PhotoPrivacyAdapter adapter;
    private ProgressDialog progressDialog;
    private ViewGroup parentContainer;


    private void initViews() {
        groupMore = findViewById(R.id.actPhotoVisibility_groupMore);
        groupMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(adapter!=null){
                    // May pass -1 when no row is checked yet.
                    presenter.showMoreOptions(adapter.getSelectedIndex());
                }
            }
        });

        okButton = findViewById(R.id.actPhotoVisibility_btnOK);
        cancelButton = findViewById(R.id.actPhotoVisibility_btnCancel);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submits only when a row is selected, because getSelectedOption returns null for
                // index -1.
                if(adapter!=null && adapter.getSelectedOption()!=null){
                    presenter.updateVisibility(
                            adapter.getSelectedOption(),
                            BaseAPI.getHeader(PreferenceUtil.getInstance(PhotoVisibilitySettingActivity.this)));
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        recyclerView = findViewById(R.id.actPhotoVisibility_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

    }


    @Override
    public void showError(Response response) {
        // The failure result carries the parsed error text under the "data" key.
        Intent responseIntent = new Intent();
        String errorMessage = ZalvaraUtils.getErrorResponseData(response);
        responseIntent.putExtra("data",errorMessage);
        finishWithResult(false,responseIntent);
    }

    @Override
    public void hideProgress() {
        progressDialog.dismiss();
    }

    @Override
    public void showOptions(List<GenericLookup<String>> options, int selectedPosition) {
        // A new adapter replaces any earlier one, so a previous selection is dropped and the
        // caller's selectedPosition takes over.
        adapter = new PhotoPrivacyAdapter(options,selectedPosition);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showOptionsHidingGroup(List<GenericLookup<String>> options, int selectedPosition) {
        adapter = new PhotoPrivacyAdapter(options,selectedPosition);
        recyclerView.setAdapter(adapter);
        // Also hides the "more" group, and no code here shows it again.
        groupMore.setVisibility(View.GONE);
    }

    @Override
    public void showProgress() {
        // The content is made invisible while the dialog is up.
        parentContainer.setVisibility(View.INVISIBLE);
        progressDialog.show();
    }

    @Override
    public void setResultAndFinish(boolean success) {
        if(success){
            setResult(RESULT_OK);
        }else{
            // -10 differs from RESULT_OK (-1) and RESULT_CANCELED (0).
            setResult(-10);
        }
        finish();
    }
    /**
     * Same codes as setResultAndFinish, but the data intent is attached to the result.
     */
    public void finishWithResult(boolean success, Intent data){
        if(success){
            setResult(RESULT_OK,data);
        }else{
            setResult(-10,data);
        }
        finish();
    }

    @Override
    public void setPresenter(PhotoVisibilityPresenter presenter) {
        this.presenter = (PhotoVisibilityPresenterImpl) presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_visibility_setting);
        parentContainer = findViewById(R.id.actPhotoVisibility_parentContainer);
        // Assigned before the presenter exists because showProgress and hideProgress use these
        // fields.
        progressDialog  = DialogUtils.createProgressDialog(this,"Updating...");

        presenter = new PhotoVisibilityPresenterImpl(this);
        // Touching outside the window finishes the activity when it is shown as a dialog.
        setFinishOnTouchOutside(true);

        initViews();

        // initViews has run by now, so recyclerView and groupMore exist when options arrive.
        presenter.start();
        presenter.loadOptions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detach();
    }

    /**
     * Single-choice list: selectedPosition is the only checked row, and -1 means none.
     */
    class PhotoPrivacyAdapter extends RecyclerView.Adapter<PhotoPrivacyViewHolder>{
        int selectedPosition = -1;
        int previousPosition = -1;
        List<GenericLookup<String>> options;

        public PhotoPrivacyAdapter(List<GenericLookup<String>> options, int selectedPosition) {
            this.selectedPosition = selectedPosition;
            this.options = options;
        }

        @Override
        public int getItemCount() {
            return options.size();
        }

        public GenericLookup<String> getSelectedOption(){
            // Only -1 maps to null; any other out-of-range index throws from List.get.
            if(selectedPosition==-1){
                return null;
            }else {
                return options.get(selectedPosition);
            }
        }
        public int getSelectedIndex(){
            return selectedPosition;
        }

        @Override
        public void onBindViewHolder(PhotoPrivacyViewHolder holder, final int position) {
            holder.radioButton.setText(options.get(position).getDisplay_value());
            holder.radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: row 2 checked, user taps row 0, so previous becomes 2, selected
                    // becomes 0, and rebinding both rows unchecks 2 and checks 0.
                    previousPosition = selectedPosition;
                    selectedPosition = position;
                    notifyItemChanged(previousPosition);
                    notifyItemChanged(selectedPosition);
                }
            });
            // Reset on every bind because holders are recycled and could still show another row's
            // check state.
            holder.radioButton.setChecked(selectedPosition == position);
        }

        @Override
        public PhotoPrivacyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(PhotoVisibilitySettingActivity.this).inflate(R.layout.item_photo_privacy,parent,false);
            return new PhotoPrivacyViewHolder(view);
        }
    }

    class PhotoPrivacyViewHolder extends RecyclerView.ViewHolder{

        RadioButton radioButton;

        public PhotoPrivacyViewHolder(View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.itemPhotoPrivacy_radioButton);
        }
    }

}
