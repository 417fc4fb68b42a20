/*
 * Lets the user tick options for one partner-preference field, chosen by the integer
 * "optionClicked" intent extra, and hands the ticked values back as the activity result. onCreate
 * reads the extras (preselected values, parent values, districts or parent castes) and calls
 * loadOptions, which fills displayedItems from the local database and, for most types, puts a
 * "Doesn't Matter" or "Select All" row at index 0. setupAdapters then copies those rows into
 * allItems and binds one of three adapters plus the chip view. The adapter and chip callbacks keep
 * tick states in allItems and displayedItems in step, filterItems narrows displayedItems by label,
 * and Apply returns the ticked rows under "checklist".
 */
package com.zalvara.android.ui.advanced_search.presentationLayer.ui.SecondScreen;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvara.android.data.network.models.MultiChipSelectModel;
import com.zalvara.android.ui.advanced_search.dataLayer.database.DatabaseUtil;
import com.zalvara.android.ui.advanced_search.dataLayer.database.Pp_Sub_Tags;
import com.zalvara.android.ui.advanced_search.dataLayer.database.Pp_Tags;
import com.zalvara.android.ui.advanced_search.dataLayer.database.QueryResponseModel;
import com.zalvara.android.ui.advanced_search.dataLayer.database.UIUtilFunctions;
import com.zalvara.android.ui.advanced_search.dataLayer.entities.search.Caste_;
import com.zalvara.android.ui.advanced_search.dataLayer.entities.suggestions.Caste;
import com.zalvara.android.ui.advanced_search.dataLayer.entities.suggestions.District;
import com.zalvara.android.ui.base.BaseActivity;
import com.zalvara.android.ui.custom.MultiSelectChipsView;
import com.zalvara.android.ui.search.ChipItemListener;
import com.tamilshaadi.android.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements the click, chip, text-watcher and list callbacks itself, so the buttons, search box,
 * chip view and whichever adapter is bound all call back into the methods below and share the same
 * lists.
 */
public class PPMultiselectActivity extends BaseActivity implements View.OnClickListener, ChipItemListener<MultiChipSelectModel>
        , TextWatcher, ListItemListener<MultiChipSelectModel>,ChipSelectListener<MultiChipSelectModel> {


    //Variables used for the views
    int selectedMinOrdinal;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private MultiSelectChipsView chipsView;
    private EditText searchEditText;
    private ImageView cancelImage;
    private AppCompatButton applyButton;
    private AppCompatButton cancelButton;
    private RelativeLayout multiselectLayout;
    /**
     * Only the adapter that suits optionType is built in setupAdapters; the other two stay null,
     * and the selection callbacks choose which one to notify by checking parentAdapter for null or
     * by the types they serve.
     */
    private ParentChipAdapter parentAdapter;
    private ChipListAdapter chipListAdapter;
    private PlainChipAdapter chipAdapter;
    //variables used for data and for decision making in code
    private int optionType;
    /**
     * True for types 6 and 9 (countries), set in initViews and passed to ParentChipAdapter;
     * reloadCountries sets it back to false before rebuilding the adapter.
     */
    private boolean isCountryField = false;
    /**
     * Every row, parent headers and the leading option included, copied from displayedItems in
     * setupAdapters. filterItems refills displayedItems from it and the callbacks look up indexes
     * in it, so index 0 is the leading row for every type that has one.
     */
    private ArrayList<MultiChipSelectModel> allItems;
    /**
     * Rows currently bound to the adapter and chip view. The same list object is handed to them,
     * and the code only clears and refills it, never assigning a new list after onCreate.
     */
    ArrayList<MultiChipSelectModel> displayedItems;
    /**
     * Values from the "parentList" extra. Types 3, 7, 8 and 14 give each value a header row
     * followed by its children; types 17, 19 and 23 pass the whole list to
     * getDisplayValueForGenericList to pick which values to show.
     */
    ArrayList<String> parentValues = new ArrayList<String>();
    /**
     * Filled with the caste of each entry in selectedCastes for type 3; only whether it is empty
     * is read, to decide if the caste "Doesn't Matter" row starts ticked.
     */
    ArrayList<String> selectedCasteValues = new ArrayList<String>();
    /**
     * Preselected castes from the "selectedList" extra for type 3; a caste row starts ticked when
     * an entry matches both its parent and its value.
     */
    private ArrayList<Caste_> selectedCastes;
    ArrayList<String> selectedValues;
    /**
     * Starts as an empty list and is replaced from the "selectedList" extra for every type except
     * 3, 16 and 18; it may then be null, which addChipModels, getPreselectedItems and
     * addDoesntMatterOption each check. Empty or null means "Doesn't Matter" starts ticked.
     */
    ArrayList<QueryResponseModel> preselectedItems = new ArrayList<QueryResponseModel>();
    List<Caste_> selectedCastList;
    /**
     * From the "selected_currency" extra; passed to getCurencyList for the income types 21 and 22.
     */
    private  String currency;
    /**
     * Holds the latest database result; loadOptions starts it as a new list, and the parent-based
     * cases overwrite it on each pass of their loop.
     */
    private List<QueryResponseModel> currentList;
    /**
     * Type 16 input; after loadOptions prunes it, entry p-1 lines up with displayed row p, which
     * sits behind the "Select All" row.
     */
    private List<Caste> parentCastes;
    /**
     * Type 18 input, pruned the same way in loadOptions so entry p-1 lines up with displayed row
     * p.
     */
    private ArrayList<District> districts;

    /**
     * Populatest the list of itemes to be shown in the list as item list based on the option type
     */
    private void loadOptions(int optionType) {

        // tag names a whole top-level list; subTag names the child list read under one parent
        // value.
        String tag,subTag;
        DatabaseUtil util = new DatabaseUtil(this);
        // A fresh list here is needed by case 18, which appends to currentList instead of
        // replacing it.
        currentList = new ArrayList<QueryResponseModel>();

       // Each case appends rows to displayedItems in database order and inserts its leading option
       // at index 0 last, so it lands above everything, headers included. A type with no case adds
       // nothing and leaves the list empty.
       switch (optionType)
       {
           // Pattern shared by most flat types: getTypeList reads every value of the tag,
           // addChipModels adds one row each, ticked as it decides from preselectedItems, then
           // addDoesntMatterOption puts the leading row at index 0.
           case 1: // marital status
               tag = Pp_Tags.marital_status.toString();
               currentList = util.getTypeList(tag);

               addChipModels(currentList);
               addDoesntMatterOption();
               break;
           case 2: // religion
               tag = Pp_Tags.religion.toString();
               currentList = util.getTypeList(tag);
               addChipModels(currentList);
               addDoesntMatterOption();
               break;


           // Each religion in parentValues gives a header row followed by its castes; every caste
           // row stores that religion as its parent, so the same caste under two religions stays
           // two distinct rows and Apply can rebuild the pairs.
           case 3: // community
               subTag = Pp_Sub_Tags.caste.toString();
               //Get top most parents one by one and display
               for(int i=0 ; i < parentValues.size() ;i++){
                   // The header is the parent's own record, looked up by its value in "data_list".
                   QueryResponseModel parentModel = new DatabaseUtil(PPMultiselectActivity.this).getModelByValue(parentValues.get(i), "data_list");
                   displayedItems.add(toParentChipModel(parentModel));
                   currentList = util.getListByParent(parentValues.get(i), subTag, "data_list");
                   addCastesFromParent(currentList,parentValues.get(i));//parentValues.get(i) is being used as parent name for caste
               }
               // Uses the caste variant, whose tick depends on selectedCasteValues rather than
               // preselectedItems, which type 3 never fills.
               addDoesntMatterForCaste();
               break;

           case 5: // gothra
               tag = Pp_Tags.gotra.toString();
               currentList = util.getTypeList(tag);

               addChipModels(currentList);
               addDoesntMatterOption();
               break;

           case 4: // mother tongue
               tag = Pp_Tags.mother_tongue.toString();
               currentList = util.getTypeList(tag);

               addChipModels(currentList);
               addDoesntMatterOption();
               break;

           case 20: // ethnicity
               tag = Pp_Tags.ethnicity.toString();
               currentList = util.getTypeList(tag);

               addChipModels(currentList);
               addDoesntMatterOption();
               break;
           // Shows the top countries first, then any preselected countries missing from them,
           // instead of the full list; reloadCountries can later swap in every country while
           // keeping ticks.
           case 6: // country living in
               tag = Pp_Tags.country.toString();
               List<QueryResponseModel> allCountries = util.getTypeList(tag);
               currentList = util.getCountryTopList(tag); //Get top most countries and add them as first set then preselected

               // Picks from all countries, not only the top ones, so a preselected country outside
               // the top list still gets a row.
               List<QueryResponseModel> selectedItems  = getPreselectedItems(allCountries);

               //merge top coutries and selected list to avoid duplicate option
               currentList = mergeUnique(currentList,selectedItems);
               addChipModels(currentList);
               addDoesntMatterOption();
               break;
           // Each country value in parentValues gives a header row with its states listed under
           // it.
           case 7: // state living in
               subTag = Pp_Sub_Tags.state.toString();
               //Get top most parents one by one and display
               for(int i=0 ; i < parentValues.size() ;i++){
                   QueryResponseModel parentModel = new DatabaseUtil(PPMultiselectActivity.this).getModelByValue(parentValues.get(i), "data_list");
                   displayedItems.add(toParentChipModel(parentModel));
                   currentList = util.getListByParent(parentValues.get(i), subTag, "data_list");
                   addChipModels(currentList);
               }
               addDoesntMatterOption();
               break;
           // Here the parents are states, so their records are looked up with the "state" type
           // instead of "data_list", and the districts are listed under each.
           case 8: // city / district living in
               subTag = Pp_Sub_Tags.district.toString();
               String subType = Pp_Sub_Tags.state.toString();
               //Get top most parents one by one and display
               for(int i=0 ; i < parentValues.size() ;i++){
                   QueryResponseModel parentModel = new DatabaseUtil(PPMultiselectActivity.this).getModelByValue(parentValues.get(i), subType);
                   displayedItems.add(toParentChipModel(parentModel));
                   currentList = util.getListByParent(parentValues.get(i), subTag, subType);
                   addChipModels(currentList);
               }
               addDoesntMatterOption();
               break;
           // Same steps as case 6, for the country grown up in.
           case 9: // country grew up in
               tag = Pp_Tags.country.toString();

               allCountries = util.getTypeList(tag);
               currentList = util.getCountryTopList(tag); //Get top most countries and add them as first set then preselected

               selectedItems  = getPreselectedItems(allCountries);

               //merge top coutries and selected list to avoid duplicate option
               currentList = mergeUnique(currentList,selectedItems);
               addChipModels(currentList);
               addDoesntMatterOption();
               break;

           case 24: // photo settings
               tag = Pp_Tags.photograph.toString();
               currentList = util.getTypeList(tag);

               addChipModels(currentList);
               addDoesntMatterOption();
               break;

           case 10: // has children
               tag = Pp_Tags.children.toString();
               currentList = util.getTypeList(tag);

               addChipModels(currentList);
               addDoesntMatterOption();
               break;

           case 11: // education
               tag = Pp_Tags.education.toString();
               currentList = util.getTypeList(tag);

               addChipModels(currentList);
               addDoesntMatterOption();
               break;

           case 25: // education area
               tag = Pp_Tags.education_area.toString();
               currentList = util.getTypeList(tag);

               addChipModels(currentList);
               addDoesntMatterOption();
               break;

           case 12: // working with
               tag = Pp_Tags.working_with.toString();
               currentList = util.getTypeList(tag);

               addChipModels(currentList);
               addDoesntMatterOption();
               break;

           case 13: // industry
               tag = Pp_Tags.industry.toString();
               currentList = util.getTypeList(tag);

               addChipModels(currentList);
               addDoesntMatterOption();
               break;
           // Occupations grouped under each value in parentValues, with the same
           // header-then-children layout as states.
           case 14: // profession
               subTag = Pp_Sub_Tags.occupation.toString();
               //Get top most parents one by one and display
               for(int i=0 ; i < parentValues.size() ;i++){
                   QueryResponseModel parentModel = new DatabaseUtil(PPMultiselectActivity.this).getModelByValue(parentValues.get(i), "data_list");
                   displayedItems.add(toParentChipModel(parentModel));
                   currentList = util.getListByParent(parentValues.get(i), subTag, "data_list");
                   addChipModels(currentList);
               }
               addDoesntMatterOption();
               break;

           case 15: // diet
               tag = Pp_Tags.diet.toString();
               currentList = util.getTypeList(tag);

               // Drops the "Eggetarian" value from the database list before rows are built, so it
               // never reaches the screen.
               removeEggetarian(currentList);
               addChipModels(currentList);
               addDoesntMatterOption();
               break;

           case 26: // smoke
               tag = Pp_Tags.smoke.toString();
               currentList = util.getTypeList(tag);

               addChipModels(currentList);
               addDoesntMatterOption();
               break;

           case 27: // drink
               tag = Pp_Tags.drink.toString();
               currentList = util.getTypeList(tag);

               addChipModels(currentList);
               addDoesntMatterOption();
               break;

           case 28: // body type
               tag = Pp_Tags.body_type.toString();
               currentList = util.getTypeList(tag);

               addChipModels(currentList);
               addDoesntMatterOption();
               break;

           case 29: // skin tone
               tag = Pp_Tags.complexion.toString();
               currentList = util.getTypeList(tag);

               addChipModels(currentList);
               addDoesntMatterOption();
               break;

           case 30: // has horoscope
               tag = Pp_Tags.astro_profile.toString();
               currentList = util.getTypeList(tag);

               addChipModels(currentList);
               addDoesntMatterOption();
               break;

           case 31: // profile created by
               tag = Pp_Tags.relationship.toString();
               currentList = util.getTypeList(tag);

               addChipModels(currentList);
               addDoesntMatterOption();
               break;

           // Only the currencies named in parentValues are shown, with no leading row; Apply then
           // reads from index 0.
           case 23: // currency
               tag = Pp_Tags.currency.toString();
               currentList = util.getDisplayValueForGenericList(tag,parentValues);

               addChipModels(currentList);
               break;

           case 32: // manglik
                 tag = Pp_Tags.manglik.toString();
                 currentList=  util.getTypeList(tag);
              addChipModels(currentList);
              addDoesntMatterOption();
                  break;
           // Income lists have no leading row. getCurencyList gets the currency chosen earlier and
           // an ordinal, fixed at 0 here and taken from selectedMinOrdinal for type 21.
           case 22: // income from
                 tag = Pp_Tags.income_range_from.toString();
                 subTag = Pp_Sub_Tags.fromusd.toString();
                 currentList= util.getCurencyList(subTag,tag,currency,0);
              addChipModels(currentList);
                  break;
           case 21: // income to
                 tag = Pp_Tags.income_range_to.toString();
                 subTag = Pp_Sub_Tags.tousd.toString();
                 currentList= util.getCurencyList(subTag,tag,currency,selectedMinOrdinal);
              addChipModels(currentList);
                  break;
           case 33: // residency status
                 tag = Pp_Tags.residency_status.toString();
                 currentList= util.getTypeList(tag);
              addChipModels(currentList);
              addDoesntMatterOption();
                  break;
           // Suggested types 16 to 19 show a "Select All" row instead of "Doesn't Matter", and
           // their values come from the lists passed in rather than from a whole tag.
           case 17: // suggested education
                 tag = Pp_Tags.education.toString();
                 currentList= util.getDisplayValueForGenericList(tag,parentValues);
              addChipModels(currentList);
              addSelectAllOption();
                  break;
           case 19: // suggested mother tongue
                 tag = Pp_Tags.mother_tongue.toString();
                 currentList= util.getDisplayValueForGenericList(tag,parentValues);
              addChipModels(currentList);
              addSelectAllOption();
                  break;
           case 18: // suggested cities
               // Loops over a copy because the body removes from districts; removing from the list
               // a for-each is iterating would throw ConcurrentModificationException.
               for(District district: new ArrayList<District>(districts)){
                  List<QueryResponseModel> tempCities=  util.getCityList(district.getCountry(),district.getState(),district.getValue());
                   // Takes only the first city found for each district. A district with no match
                   // adds no row and is dropped from districts, so the rows follow it one to one.
                   if(tempCities.size()>0)
                   currentList.add(tempCities.get(0));
                   else
                   districts.remove(district);
               }
                 addChipModels(currentList);
              addSelectAllOption();
                  break;

           case 16: // suggested communities
                 tag = Pp_Sub_Tags.caste.toString();//Use sub_tag for caste always
                 String religion = Pp_Tags.religion.toString();
                 List<QueryResponseModel> castes = new ArrayList<QueryResponseModel>();
                 //Get top most parents one by one and display
                 for(int i=0 ; i < parentCastes.size() ;i++){
                     // Looks up each caste by its value under the caste sub tag and its own
                     // religion. After remove(i--) the index steps back, so the next entry, now
                     // shifted into slot i, is still visited: with [X, Y, Z] and Y unmatched, Z is
                     // checked next at index 1.
                     QueryResponseModel parentModel =  new DatabaseUtil(PPMultiselectActivity.this).getCasteList(tag, parentCastes.get(i).getValue(), religion, parentCastes.get(i).getReligion());
                         // A parent caste with no match in the database adds no row and is dropped
                         // from parentCastes, so the rows follow it one to one.
                         if(parentModel!=null)
                         castes.add(parentModel);
                         else
                         parentCastes.remove(i--);
                 }
                 // The found records, in the order of the remaining parentCastes entries.
                 currentList=castes;
                 addChipModels(currentList);
              addSelectAllOption();
                  break;

       }
    }

    /**
     * Inserts new item "Select All" in Beginning of list and provides required UI model for adapter
     */
    private void addSelectAllOption() {
        // The "Select All" row starts unticked whatever the rows below hold; onListItemSelectAll
        // later ticks it once every other row is ticked.
        QueryResponseModel selectAllModel = new UIUtilFunctions().addSelectAllModel();
        MultiChipSelectModel model = new MultiChipSelectModel();
        model.setLabel(selectAllModel.getDisplay_value());
        model.setValue(selectAllModel.getValue());
        model.setCheckBoxSelectionStatus(false);

        // Inserted after the rows are added, so it sits at index 0, where onListItemSelectAll and
        // onListItemDeselected expect it.
        displayedItems.add(0,model);
    }

    /**
     * Inserts new "Doesnt Matter" option in beginning and populates UI adapter
     */
    private void addDoesntMatterOption() {
        // Label and value come from UIUtilFunctions. onListItemSelected and onListItemUnSelected
        // recognise this row by the label "Doesn't Matter", onChipSelectionChanged by the value,
        // each compared ignoring case.
        QueryResponseModel doesntMatter = new UIUtilFunctions().addDoesntMatterModel();
        MultiChipSelectModel model = new MultiChipSelectModel();
        model.setLabel(doesntMatter.getDisplay_value());
        model.setValue(doesntMatter.getValue());
        //Mark as selected when nothing is preselected
        model.setCheckBoxSelectionStatus(preselectedItems == null || preselectedItems.size() ==0);

       // add to the beginning of the options
        displayedItems.add(0,model);
    }

    /**
     * Inserts caste options(all castes with given parent value) in the list and populates UI adapter
     */
    private void addCastesFromParent(List<QueryResponseModel> response,String parent) {
        // Works like addChipModels, but each row carries its parent and its tick comes from
        // selectedCastes, not preselectedItems.
        for(int i=0;i<response.size();i++)
        {
            MultiChipSelectModel model = new MultiChipSelectModel();
            model.setLabel(response.get(i).getDisplay_value());
            model.setValue(response.get(i).getValue());
            model.setParent(parent);
            model.setCheckBoxSelectionStatus(false);
            // Ticks the row when some selected caste has this religion as parent and this value as
            // caste, both ignoring case, and stops at the first match; a caste "c" selected under
            // "P1" leaves the "c" row under "P2" unticked.
            if(selectedCastes!=null && selectedCastes.size()>0)
                for(int k=0;k<selectedCastes.size();k++) {
                    if (parent.equalsIgnoreCase(selectedCastes.get(k).getReligion()) &&
                            (selectedCastes.get(k).getCaste().equalsIgnoreCase(response.get(i).getValue()))) {
                         model.setCheckBoxSelectionStatus(true);
                        break;
                    }
                }
            displayedItems.add(model);
        }
    }
    /**
     *  Inserts new "Doesnt Matter" option in beginning and populates UI adapter for Caste Selection
     */
    private void addDoesntMatterForCaste() {
        // Unlike addDoesntMatterOption, it also sets its own value as parent, which
        // onListItemUnSelected and onChipItemUnSelected compare along with the value when matching
        // rows.
        QueryResponseModel doesntMatter = new UIUtilFunctions().addDoesntMatterModel();
        MultiChipSelectModel model = new MultiChipSelectModel();
        model.setLabel(doesntMatter.getDisplay_value());
        model.setValue(doesntMatter.getValue());
        model.setParent(doesntMatter.getValue());
        //Mark as selected when no caste is preselected
        model.setCheckBoxSelectionStatus(selectedCasteValues == null || selectedCasteValues.size() ==0);

        // add to the beginning of the options
        displayedItems.add(0, model);
    }

    /**
     * Converts to UI model for parents
     */
    private MultiChipSelectModel toParentChipModel(QueryResponseModel parentModel) {
        // Header rows are flagged as parents and start unticked; preselection never ticks them.
        // parentModel must be non-null, since its fields are read directly.
        MultiChipSelectModel model= new MultiChipSelectModel();
        model.setLabel(parentModel.getDisplay_value());
        model.setValue(parentModel.getValue());
        model.setCheckBoxSelectionStatus(false);
        model.setisParent(true);
        return model;
    }

    /**
     *  Merges two lists, removing duplicate values between the top list and the selected list
     */
    private List<QueryResponseModel> mergeUnique(List<QueryResponseModel> countryTopList, List<QueryResponseModel> selectedList) {
        // The top list goes first, so its order leads and, for a value in both lists, the top-list
        // copy is kept. Values are compared ignoring case: top [A, B] and selected [B, C] give [A,
        // B, B, C], then the second B is removed, leaving [A, B, C].
        List<QueryResponseModel> finalList = new ArrayList<QueryResponseModel>();

        finalList.addAll(countryTopList);
        finalList.addAll(selectedList);

        for (int i=0; i<finalList.size();i++)
            for (int j= i+1; j<finalList.size();j++) {
                // checking string
                if (finalList.get(i).getValue().equalsIgnoreCase(finalList.get(j).getValue()))
                    finalList.remove(j);
            }
        return  finalList;
    }

    /**
     * Returns the countries of the given list that are preselected
     */
    private List<QueryResponseModel> getPreselectedItems(List<QueryResponseModel> countryList) {
        List<QueryResponseModel> selectedItems = new ArrayList<QueryResponseModel>();

        // Returns, in countryList order, the records whose value preselectedItems reports as
        // contained; with a null preselectedItems the result is empty.
        for(int i=0;i<countryList.size();i++)
        {
            MultiChipSelectModel model = new MultiChipSelectModel();
            model.setLabel(countryList.get(i).getDisplay_value());
            model.setValue(countryList.get(i).getValue());

            if(preselectedItems != null && preselectedItems.contains(countryList.get(i).getValue()))
            {
                //Mark as selected in list
                model.setCheckBoxSelectionStatus(true);
                selectedItems.add(countryList.get(i));
            }
        }
        return selectedItems;
    }

    /**
     * Filters list based on search text (mentioned in search text box)
     */
    private void filterItems(String searchText) {
            // Both the search text and each label are lowercased with the default locale, so
            // matching is a case-insensitive substring test: "mar" matches a label "Never
            // Married".
            searchText = searchText.toLowerCase(Locale.getDefault());
            displayedItems.clear();
            // Empty text restores every row from allItems, headers and the leading option
            // included.
            if (searchText.length() == 0) {
                displayedItems.addAll(allItems);
            } else {
                // Header rows and the leading row stay only if their own label matches. The kept
                // rows are the same objects as in allItems, so a tick made in the filtered list
                // also shows in allItems.
                for (MultiChipSelectModel item : allItems) {
                    if (item != null && item.getLabel() != null &&
                            item.getLabel().toLowerCase(Locale.getDefault())
                                    .contains(searchText)) {
                        displayedItems.add(item);
                    }
                }
            }
            parentAdapter.notifyDataSetChanged();
    }

    /**
     * Provides title for the option based on selected option type
     */
    private String getTitle(int optionType) {
        String title;
        // Titles are literal strings except types 32 and 33, which read string resources; an
        // unknown type gives null, which onCreate passes straight to the action bar.
        switch (optionType) {
            case 1:
                title = "Marital Status";
                break;
            case 2:
                title = "Religion";
                break;
            case 3:
                title = "Community";
                break;
            case 5:
                title = "Gothra / Gothram";
                break;
            case 4:
                title = "Mother Tongue";
                break;
            case 15:
                title = "Diet";
                break;
            case 20:
                title = "Ethnic origin";
                break;
            case 26:
                title = "Smoke";
                break;
            case 27:
                title = "Drink";
                break;
            case 6:
                title = "Country living in";
                break;
            case 7:
                title = "State living in";
                break;
            case 8:
                title = "City / District";
                break;
            case 9:
                title = "Country grew up in";
                break;
            case 24:
                title = "Photo Settings";
                break;
            case 10:
                title = "Have Children";
                break;
            case 11:
                title = "Qualification";
                break;
            case 25:
                title = "Education Area";
                break;
            case 12:
                title = "Working With";
                break;
            case 13:
                title = "Profession Area";
                break;
            case 14:
                title = "Working As";
                break;
            case 28:
                title = "Body Type";
                break;
            case 29:
                title = "Skin Tone";
                break;
            case 30:
                title = "Has Horoscope";
                break;
            case 31:
                 title = "Profile Created by";
                  break;
            case 23:
                title = "Currency";
                break;
            case 32:
                title = getString(R.string.pp_label_manglik_chevvai_dosham);
                break;
            case 33:
                title = getString(R.string.pp_label_residency_status);
                break;
            case 22:
                title = "Annual Income From";
                break;
            case 21:
                title = "Annual Income To";
                break;
            case 16:
                title = "Suggested Communities";
                break;
            case 18:
                title = "Suggested Cities";
                break;
            case 17:
                title = "Suggested Education levels";
                break;
            case 19:
                title = "Suggested Mother tongue";
                break;
            default:
                title = null;
                break;

        }
        return title;
    }

    /**
     * Called at the end of each selection callback, so a tap on a row or chip closes the keyboard
     * opened for the search box.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // In touch mode nothing may have focus (a tick on a row takes none): then no keyboard is up.
        if (getCurrentFocus() != null) imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Sets up the views and adapters
     */
    private void setupAdapters() {

        // Appends, so allItems must be empty on entry; reloadCountries clears it first, or every
        // row would appear twice.
        allItems.addAll(displayedItems);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        // The chip view gets the displayed rows and allItems, with this activity as both chip
        // listeners.
        chipsView.setChips(displayedItems, this, this,allItems);

        //Show Checkbox list for Income selection(To and From) and Currency
        if(optionType == 21 || optionType == 22 || optionType == 23)
        {
            // For income and currency the multiselect layout is hidden and ChipListAdapter is
            // bound; onChipItemSelected, which keeps one row ticked at a time, notifies only this
            // adapter.
            multiselectLayout.setVisibility(View.GONE);
            chipListAdapter = new ChipListAdapter(this,displayedItems, this);
            recyclerView.setAdapter(chipListAdapter);
        }
        else if(usesChipAdapter()){

            multiselectLayout.setVisibility(View.GONE);
            chipAdapter = new PlainChipAdapter(this, displayedItems, this);
            recyclerView.setAdapter(chipAdapter);

        }else {
            // Every other type uses ParentChipAdapter; isCountryField must already be set, which
            // is why initViews runs before this.
            parentAdapter = new ParentChipAdapter(this, displayedItems, this,isCountryField);
           recyclerView.setAdapter(parentAdapter);

        }
    }

    /**
     * List of options that require select all instead of doesnt matter to have
     */
    private boolean usesChipAdapter() {
        // Exactly the types for which loadOptions adds "Select All": 16, 17, 18 and 19.
        return optionType== 17
                || optionType == 16
                || optionType == 18
                || optionType == 19;
    }

    /**
     * Initializing all views and listeners
     */
    private void initViews() {
        cancelButton = (AppCompatButton) findViewById(R.id.btn_cancel);
        applyButton = (AppCompatButton) findViewById(R.id.btn_apply);

        cancelButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.rv_multiselect);
        chipsView = (MultiSelectChipsView) findViewById(R.id.search_chip_view);
        searchEditText = (EditText) findViewById(R.id.et_seacrch);
        cancelImage = (ImageView) findViewById(R.id.img_cancel);
        multiselectLayout = (RelativeLayout) findViewById(R.id.rl_multiselect);

        cancelImage.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);

        // Each edit of the search box reaches afterTextChanged and refilters the list.
        searchEditText.addTextChangedListener(this);

        // Keeps the soft keyboard hidden when the screen opens, until the search box is tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // country living in / country grew up in
        if(optionType == 6 || optionType == 9)
            isCountryField = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partnerpref_multiselect);

        //List where all items are kept (Parent and children both )
        allItems = new ArrayList<MultiChipSelectModel>();
        //list of items currently displayed
        displayedItems = new ArrayList<MultiChipSelectModel>();

        setStatusBarColorForLollyPop();

        //Get Values send by intent to show selection
        Intent activityIntent = getIntent();
        // getExtras must be non-null. A missing "optionClicked" reads as 0, which no case in
        // loadOptions or getTitle handles, giving an empty list and a null title.
        optionType = activityIntent.getExtras().getInt("optionClicked");
        // Null when the extra is absent; only the income types read it.
        currency = activityIntent.getExtras().getString("selected_currency");

        //For caste selection we have to use pre selected parents and their caste values
        if(optionType == 3)
        {
            // Must be present for type 3, since the loop below reads its size.
            selectedCastes = (ArrayList<Caste_>) activityIntent.getSerializableExtra("selectedList");
            parentValues.clear();
            selectedCasteValues.clear();
            // Without "parentList" parentValues stays empty, and only the caste "Doesn't Matter"
            // row is shown.
            if(activityIntent.hasExtra("parentList"))
                parentValues = (ArrayList<String>) activityIntent.getExtras().get("parentList");

            //Get the caste values only and use them to check against current list(select the corresponding check box)
            for (int j = 0; j < selectedCastes.size(); j++) {
                selectedCasteValues.add(selectedCastes.get(j).getCaste());
            }
        }
        // suggested cities
        else if(optionType == 18)
            districts= (ArrayList<District>) activityIntent.getSerializableExtra("parentList");
        // suggested communities
        else if(optionType == 16)
            parentCastes = (ArrayList<Caste>) activityIntent.getSerializableExtra("parentList");
      //For rest multiselect chip views
        else
        {
            // Used by every other type; the cast list is null when "selectedList" is absent.
            preselectedItems = (ArrayList<QueryResponseModel>) activityIntent.getExtras().get("selectedList");
            if(activityIntent.hasExtra("parentList"))
               parentValues = (ArrayList<String>) activityIntent.getExtras().get("parentList");
        }
        // Read before loadOptions because type 21 passes it to getCurencyList; stays 0 when
        // absent. loadOptions itself must run before setupAdapters, which copies displayedItems
        // into allItems.
        if(activityIntent.hasExtra("selected_min_ordinal"))
               selectedMinOrdinal =  activityIntent.getExtras().getInt("selected_min_ordinal");

        //Populate options in current list based on option type passed in intent
        loadOptions(optionType);

        toolbar = (Toolbar) findViewById(R.id.toolbarPP);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getTitle(optionType));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must run before setupAdapters, which uses the views found here and isCountryField.
        initViews();

        setupAdapters();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId())
        {
            // The Up arrow behaves like Back: the activity closes without calling setResult, so
            // the caller gets RESULT_CANCELED.
            case android.R.id.home:
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
            switch (v.getId()) {
                // Closes without calling setResult, so the caller gets RESULT_CANCELED.
                case R.id.btn_cancel:
                    finish();
                    break;
                case R.id.img_cancel:
                   // The clear icon ticks the leading row as if tapped with no model, then shows
                   // every row again; the text in the search box is left as it is.
                   onListItemSelected(0, null);
                   filterItems("");
                    break;
                case R.id.btn_apply:

                    Intent resultIntent = new Intent();
                    int checkedIndex=0;
                    // Skips index 0, the caste "Doesn't Matter" row, and turns each ticked row
                    // into a Caste_ with its parent as religion; the list is put as one
                    // Serializable extra.
                    if (optionType == 3) {
                        selectedCastList = new ArrayList<Caste_>();
                        Caste_ tempCaste;
                        for (int p = 1; p < displayedItems.size(); p++) {
                            if (displayedItems.get(p).isCheckBoxSelectionStatus()) {
                                String caste = displayedItems.get(p).getValue();
                                tempCaste = new Caste_();
                                tempCaste.setCaste(caste);
                                tempCaste.setReligion(displayedItems.get(p).getParent());

                                selectedCastList.add(tempCaste);
                            }
                        }
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("checklist", (Serializable) selectedCastList);
                        resultIntent.putExtras(bundle);
                    }
                    else if(optionType == 18) {
                        // Row p maps to districts entry p-1, because row 0 is "Select All" and
                        // loadOptions pruned districts to match the rows: with rows [Select All,
                        // c1, c2, c3] and c1 and c3 ticked, the first and third districts are
                        // returned.
                        ArrayList<District> selected= new ArrayList<District>();
                        for (int p = 1; p < displayedItems.size(); p++) {
                            if (displayedItems.get(p).isCheckBoxSelectionStatus()) {
                                selected.add(districts.get(p-1));
                            }
                        }
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("checklist", selected);
                        resultIntent.putExtras(bundle);
                    }

                    else if(optionType == 16)
                    {
                        // Same mapping for suggested communities: ticked row p gives parentCastes
                        // entry p-1.
                        ArrayList<Caste> selected= new ArrayList<Caste>();
                        for (int p = 1; p < displayedItems.size(); p++) {
                            if (displayedItems.get(p).isCheckBoxSelectionStatus()) {
                                selected.add(parentCastes.get(p-1));
                            }
                        }
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("checklist", selected);
                        resultIntent.putExtras(bundle);
                    }
                    else
                    {
                        // Collects the values of ticked rows as strings.
                        selectedValues = new ArrayList<String>();
                        int shift=0;
                        // income and currency lists have no leading "Doesn't Matter" item
                        if(optionType == 22 || optionType == 21 || optionType == 23)
                            shift=0;
                        else
                            shift=1;
                        for (int k = shift; k < displayedItems.size(); k++) {
                            if (displayedItems.get(k).isCheckBoxSelectionStatus()) {
                                    // checkedIndex ends as the index of the last ticked row, or 0
                                    // when none is ticked; with shift 0 a 0 can also mean the
                                    // first row.
                                    checkedIndex=k;
                                    selectedValues.add(displayedItems.get(k).getValue());
                            }
                        }

                        resultIntent.putExtra("checklist", selectedValues);
                        resultIntent.putExtra("checked_index",checkedIndex);

                    }

                    // Echoed back so the caller can tell which field the result belongs to.
                    resultIntent.putExtra("optionClicked", optionType);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                    break;
            }
    }

    @Override
    public void onListItemSelected(final int position,final  MultiChipSelectModel multiChipSelectModel) {
        // position is used only when no model is passed, as a direct index into allItems.
        int indexOfSelected = position;
        // With a model, it is ticked, its slot in allItems found by indexOf, and displayedItems
        // rebuilt from allItems, so the list shows every row again even while a search text is
        // entered.
        if(multiChipSelectModel != null){
            displayedItems.clear();
            multiChipSelectModel.setCheckBoxSelectionStatus(true);
            indexOfSelected = allItems.indexOf(multiChipSelectModel);
            allItems.set(indexOfSelected, multiChipSelectModel);
            displayedItems.addAll(allItems);
        }
        // Index 0 is the leading row. When it is "Doesn't Matter" every other row is unticked; a
        // "Select All" row is only ticked here.
        if(indexOfSelected == 0) {  //one of  Doesnt Matter or Select All selected
            //make selected one as true
            displayedItems.clear();
            if (allItems.size() > 0) {
                //One of Doesnt Matter or Select All
                MultiChipSelectModel doesntMatter = allItems.get(indexOfSelected);
                doesntMatter.setCheckBoxSelectionStatus(true);
                //mark others false when Doesnt Matter is selected
                if (doesntMatter != null && doesntMatter.getLabel().equalsIgnoreCase("Doesn't Matter")) {
                    for (int i = 1; i < allItems.size(); i++) {
                        MultiChipSelectModel temp = allItems.get(i);
                        temp.setCheckBoxSelectionStatus(false);
                        allItems.set(i, temp);
                    }
                }
                displayedItems.addAll(allItems);
            }
        }
        else {
            //unselect Doesnt Matter Option or Select All as not the selected Option
            MultiChipSelectModel doesntMatter = displayedItems.get(0);
            // Any other pick unticks the row at index 0 of displayedItems, so "Doesn't Matter" and
            // a real choice are not left ticked together after this call.
            doesntMatter.setCheckBoxSelectionStatus(false);
            displayedItems.set(0, doesntMatter);
        }
        // With ParentChipAdapter the chip view is rebuilt too; otherwise only chipListAdapter is
        // notified.
        if (parentAdapter != null) {
            parentAdapter.notifyDataSetChanged();
            chipsView.setChips(displayedItems, this, this, allItems);
        } else
            chipListAdapter.notifyDataSetChanged();
        hideKeyboard();
    }

    /**
     * Called when item is UnCheked from list
     */
    @Override
    public void onListItemUnSelected(final int position,MultiChipSelectModel multiChipSelectModel) {
        // With a null model, position is used directly as an index into allItems.
        int indexOfDeselected = position;
        // Same lookup as in onListItemSelected: tick cleared, index found in allItems, displayed
        // rows rebuilt.
        if(multiChipSelectModel != null){
            displayedItems.clear();
            multiChipSelectModel.setCheckBoxSelectionStatus(false);
            indexOfDeselected = allItems.indexOf(multiChipSelectModel);
            allItems.set(indexOfDeselected, multiChipSelectModel);
            displayedItems.addAll(allItems);
        }
        // Every row in allItems with the same value and parent is then replaced by this unticked
        // object.
        MultiChipSelectModel deselectedItem = allItems.get(indexOfDeselected);
        deselectedItem.setCheckBoxSelectionStatus(false);
        //Update list of all items
        for (int i = 0; i < allItems.size(); i++)
            if (allItems.get(i).getValue().equalsIgnoreCase(deselectedItem.getValue()) && TextUtils.equals(allItems.get(i).getParent(), deselectedItem.getParent()))
                allItems.set(i, deselectedItem);

        // Finally check whether some item is selected or not (if nothing is selected mark Doesnt Matter as selected)
        boolean isAnyItemSelected = false;
        // Scans the rows after index 0 and stops at the first ticked one.
        for(int i = 1 ; i < allItems.size() ; i++){
            MultiChipSelectModel item = allItems.get(i);
            isAnyItemSelected = item.isCheckBoxSelectionStatus();
            allItems.set(i, item);
            if(isAnyItemSelected)
                break;
        }
         // When nothing is left ticked and row 0 is "Doesn't Matter", it is ticked again, so
         // unticking the only ticked row falls back to "Doesn't Matter"; a "Select All" row is
         // left alone.
         if(!isAnyItemSelected && allItems.size() > 0){
             //check for does not matter status
             MultiChipSelectModel doesntMatter = allItems.get(0);
             if(doesntMatter.getLabel().equalsIgnoreCase("Doesn't Matter"))
             {
                 doesntMatter.setCheckBoxSelectionStatus(true);
                 allItems.set(0,doesntMatter);
             }
         }

        if(parentAdapter != null) {
            parentAdapter.notifyDataSetChanged();
            // Chips are rebuilt from allItems here, not from displayedItems.
            chipsView.setChips(allItems, this, this, allItems);
        }
        else
            chipListAdapter.notifyDataSetChanged();
        hideKeyboard();

    }

    @Override
    public void onChipItemSelected(int position, MultiChipSelectModel multiChipSelectModel) {
        // Single choice: the given row is ticked and every other row in allItems unticked,
        // compared by reference. With a null model nothing changes but the refresh. Only
        // chipListAdapter is notified, which exists for types 21, 22 and 23.
        int indexOfSelected = position;
        if(multiChipSelectModel != null){
            displayedItems.clear();
            multiChipSelectModel.setCheckBoxSelectionStatus(true);
            indexOfSelected = allItems.indexOf(multiChipSelectModel);
            allItems.set(indexOfSelected, multiChipSelectModel);
            for(int i=0;i<allItems.size();i++)
            {
                if(allItems.get(i)!= multiChipSelectModel)
                    allItems.get(i).setCheckBoxSelectionStatus(false);
            }
            displayedItems.addAll(allItems);
        }
        chipListAdapter.notifyDataSetChanged();
        hideKeyboard();
    }


    @Override
    public void onListItemSelectAll(int position, MultiChipSelectModel multiChipSelectModel) {
        // Same lookup as onListItemSelected, for the "Select All" lists bound to chipAdapter.
        int indexOfSelected = position;
        if(multiChipSelectModel != null){
            displayedItems.clear();
            multiChipSelectModel.setCheckBoxSelectionStatus(true);
            indexOfSelected = allItems.indexOf(multiChipSelectModel);
            allItems.set(indexOfSelected, multiChipSelectModel);
            displayedItems.addAll(allItems);
        }
        // Ticking row 0 when its label is "Select All" ticks every row below it.
        if(indexOfSelected == 0) {
            //make selected one as true
            displayedItems.clear();
            if (allItems.size() > 0) {
                MultiChipSelectModel selectAll = allItems.get(indexOfSelected);
                selectAll.setCheckBoxSelectionStatus(true);
                if (selectAll != null && selectAll.getLabel().equalsIgnoreCase("Select All")) {
                    for (int i = 1; i < allItems.size(); i++) {
                        MultiChipSelectModel temp = allItems.get(i);
                        temp.setCheckBoxSelectionStatus(true);
                        allItems.set(i, temp);
                    }
                }
                displayedItems.addAll(allItems);
            }
        }
        else{
            // Otherwise it collects the values of rows still unticked; when none remain, row 0 is
            // ticked too. With rows [Select All, a, b], ticking b after a leaves the list empty,
            // so "Select All" turns on.
            ArrayList<String> selected= new ArrayList<String>();
            for (int i = 1; i < displayedItems.size(); i++) {
                if (!displayedItems.get(i).isCheckBoxSelectionStatus()) {
                    selected.add(displayedItems.get(i).getValue());
                }
            }
            if(selected.size()==0)
            displayedItems.get(0).setCheckBoxSelectionStatus(true);
        }
        chipAdapter.notifyDataSetChanged();
        hideKeyboard();
    }


    @Override
    public void onListItemDeselected(int position, MultiChipSelectModel multiChipSelectModel) {
        int indexOfDeselected = position;
        // With a model, the row is unticked and "Select All" unticked as well, since not every row
        // is ticked any more.
        if(multiChipSelectModel != null){
            displayedItems.clear();
            multiChipSelectModel.setCheckBoxSelectionStatus(false);
            indexOfDeselected = allItems.indexOf(multiChipSelectModel);
            allItems.set(indexOfDeselected, multiChipSelectModel);
            displayedItems.addAll(allItems);
            displayedItems.get(0).setCheckBoxSelectionStatus(false);
        }
        MultiChipSelectModel deselectedItem = allItems.get(indexOfDeselected);
        deselectedItem.setCheckBoxSelectionStatus(false);
        if(displayedItems.contains(deselectedItem))
            displayedItems.set(indexOfDeselected,deselectedItem);

        // Unticking "Select All" itself, at index 0, clears every row: [Select All, a, b] all
        // ticked become all unticked.
        if(indexOfDeselected==0)
        {
            for (int i = 1; i < displayedItems.size(); i++) {
                displayedItems.get(i).setCheckBoxSelectionStatus(false);
            }
        }

        chipAdapter.notifyDataSetChanged();
        hideKeyboard();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Filtering always starts from allItems, so deleting characters widens the list again.
        filterItems(s.toString());
    }


    /**
     * Replaces the short country list with every country while keeping the current ticks.
     * refreshCountryOptions must read the ticks before displayedItems is cleared, and the "Doesn't
     * Matter" row is added after it, ticked only by preselectedItems.
     */
    public void reloadCountries() {
        //Re-Populate countries
        String tag = Pp_Tags.country.toString();
        DatabaseUtil util = new DatabaseUtil(PPMultiselectActivity.this);

        currentList = util.getTypeList(tag);

        refreshCountryOptions(currentList);
        addDoesntMatterOption();
        // Cleared so the new adapter is built without the country flag.
        isCountryField = false;
        // allItems is emptied so setupAdapters can refill it from the rebuilt rows without
        // duplicates; it binds a new adapter and resets the chip view.
        allItems.clear();
        setupAdapters();
    }

    /**
     * Removes Eggetarian Option from Diet
     */
    public void removeEggetarian(List<QueryResponseModel> response) {
        // Removes matching records from the passed list in place, comparing values ignoring case.
        for(int j=0;j<response.size();j++) {
            if (response.get(j).getValue().equalsIgnoreCase("Eggetarian"))
                response.remove(j);
        }
    }

    /**
     * The parameter shadows the field of the same name, and the local selectedValues shadows the
     * field too, so neither field changes here.
     */
    private void refreshCountryOptions(List<QueryResponseModel> currentList) {
        //Keep selection status
        List<String> selectedValues = new ArrayList<String>();
        //first item is doesnt matter option, so exclude that
        for (int i = 1; i < displayedItems.size(); i++)
            if (displayedItems.get(i).isCheckBoxSelectionStatus()) {
                QueryResponseModel model = new QueryResponseModel();
                model.setValue(displayedItems.get(i).getValue());
                selectedValues.add(displayedItems.get(i).getValue());
            }

        //Display with selections
        displayedItems.clear();
        // Rows are rebuilt in currentList order with no leading row; a row is ticked when its
        // value is among the ticked values read above, compared exactly: ticked "A" and list [A,
        // B] give A ticked, B not.
        for (int i = 0; i < currentList.size(); i++) {
            MultiChipSelectModel model = new MultiChipSelectModel();
            model.setLabel(currentList.get(i).getDisplay_value());
            model.setValue(currentList.get(i).getValue());
            model.setCheckBoxSelectionStatus(selectedValues.contains(currentList.get(i).getValue()) ? true : false);

            displayedItems.add(model);
        }
    }


    private  void addChipModels(List<QueryResponseModel> currentList)
    {

        // Appends one row per record, in list order and without a parent; a row is ticked when
        // preselectedItems reports its value as contained, and unticked when preselectedItems is
        // null.
        for (int i = 0; i < currentList.size(); i++) {
            MultiChipSelectModel model = new MultiChipSelectModel();
            model.setLabel(currentList.get(i).getDisplay_value());
            model.setValue(currentList.get(i).getValue());

            if(preselectedItems != null)
            {
                model.setCheckBoxSelectionStatus(preselectedItems.contains(currentList.get(i).getValue()) ? true : false);
                displayedItems.add(model);
            }
            else
            {
                model.setCheckBoxSelectionStatus(false);
                displayedItems.add(model);
            }
        }
    }

    /**
     * Called when any chip is selected to add to the chip list view
     */
    public void onChipSelectionChanged(int position, MultiChipSelectModel selectedItem, boolean selectionStatus) {
        // Any chip other than "Doesn't Matter" first asks through showReduceDialog; the "Doesn't
        // Matter" chip is applied at once, ticked or unticked as the status says.
        if( !selectedItem.getValue().equalsIgnoreCase("Doesn't Matter"))
            showReduceDialog(position,selectedItem,selectionStatus);
        else if (selectionStatus)
            onListItemSelected(position,selectedItem);
        else
            onListItemUnSelected(position,selectedItem);

    }

    /**
     * Shows dialog prompting the user that all other options will be deselected
     */
    public void showReduceDialog(final int position, final MultiChipSelectModel selectedItem, final boolean selectionStatus) {

        String message = getString(R.string.dialog_alert_message_selection_will_reduce);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialog);
        builder.setTitle("Are you sure?");

        builder.setMessage(message);
        // YES ticks the leading row as with no model; when that row is "Doesn't Matter" every
        // other row is unticked.
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //on clicking Yes we are marking All other values as deselected
                onListItemSelected(0, null);
            }
        });

        // NO applies the change the user made on the chip, ticking or unticking that row.
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (selectionStatus) {
                    onListItemSelected(position, selectedItem);
                } else {
                    onListItemUnSelected(position, selectedItem);
                }
            }
        });

        AlertDialog dialog = builder.create();

        dialog.show();
    }

    public boolean isFromSearch() {
        boolean isFromSearch = getIntent().getBooleanExtra("is_from_search", false);
        return false;
    }

    /**
     * Called when item removed from chip list view hence updating the check box in plain list to uncheck
     */
    @Override
    public void onChipItemUnSelected(MultiChipSelectModel multiChipSelectModel) {

        // Acts only on rows after index 0 found in allItems; indexOf gives -1 for a missing row
        // and 0 for the leading one, and both are ignored.
        int indexOfDeselected =allItems.indexOf(multiChipSelectModel);
        if(indexOfDeselected > 0) {
            // Passes the index with a null model, so onListItemUnSelected uses it directly as an
            // allItems index.
            onListItemUnSelected(indexOfDeselected, null);
            //unchecking the selection to update list
            multiChipSelectModel.setCheckBoxSelectionStatus(false);
            // Displayed rows with the same value and parent are replaced by this unticked object,
            // and parentAdapter is refreshed for each one.
            for (int i = 0; i < displayedItems.size(); i++)
                if (displayedItems.get(i).getValue().equalsIgnoreCase(multiChipSelectModel.getValue()) && TextUtils.equals(displayedItems.get(i).getParent(), multiChipSelectModel.getParent())) {
                    displayedItems.set(i, multiChipSelectModel);
                    parentAdapter.notifyDataSetChanged();
                }
        }
    }


}
