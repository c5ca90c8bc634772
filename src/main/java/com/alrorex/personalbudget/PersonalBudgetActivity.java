/*
 * Hosts a two-tab expense screen. onCreate finds three tab layouts and two tab buttons, builds the
 * database helper and both tab controllers, and then selects tab 0. selectTab replaces
 * tabContainer's single child and reloads the chosen controller. Touch handling hides the keyboard
 * when a tap lands outside the focused text field and toggles the system UI on touch-up. The UI is
 * hidden again whenever the window gains focus, and the banner ad is loaded on create and on each
 * resume.
 */
package com.alrorex.personalbudget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alrorex.koreancalendar.R;

import app.ads.AdManager;
import app.ads.AppUtils;
import app.database.ExpenseDatabase;
import app.expense.ExpenseScreen;
import app.expense.ExpenseSearch;

public class PersonalBudgetActivity extends Activity{
	public static final int initialTab = 0;
	
	public Button tabButtons[] = new Button[2];
	public LinearLayout tabViews[] = new LinearLayout[3];
	/**
	 * -1 means no tab is selected yet, so the first selectTab(0) is not skipped by the same-tab
	 * check.
	 */
	public int selectedTab = -1;
	public LinearLayout tabContainer;
	public ExpenseScreen firstTabController;
	public ExpenseSearch secondTabController;
	
	public final void selectTab(int tab)
    {
        // Selecting the tab that is already selected does nothing, not even a reload.
        if (selectedTab != tab)
        {
            // deselect all   
            selectedTab = tab;
            for (int i = 0; i < tabButtons.length; i++)
            {    
                tabButtons[i].setBackgroundResource(R.drawable.tab_normal);
             
            }
            // Clearing first keeps exactly one tab layout in the container.
            tabContainer.removeAllViews();
            tabContainer.addView(tabViews[selectedTab]);
            
            tabButtons[selectedTab].setBackgroundResource(R.drawable.tab_selected);
            // Tab 0 reloads the expense list and tab 1 refreshes the search results, so each tab
            // shows fresh data every time it is entered.
            switch (selectedTab)
            {
             
                case 0:
                	firstTabController.reloadExpenses();
                    break;
                    
                case 1:
                	secondTabController.refreshResults();
                    break;
                
                
            }
        }
    }

	public ExpenseDatabase helper;
	@Override
	public boolean dispatchTouchEvent( MotionEvent ev ) {

	    // Only touch-down is checked, so the keyboard closes as soon as a press begins outside the
	    // field.
	    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
	        View v = getCurrentFocus();
	        if ( v instanceof EditText) {
	            Rect outR = new Rect(); 
	            v.getGlobalVisibleRect(outR);

	            // Raw coordinates are screen-based, matching the global visible rect of the
	            // focused field.
	            if (!outR.contains((int)ev.getRawX(), (int)ev.getRawY()))
	            {
	                v.clearFocus();
	                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	            }
	        }
	    }

	    // The event is always passed on, so the tap still reaches whatever view was touched.
	    return super.dispatchTouchEvent( ev );
	}


@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_budget);
		tabContainer = (LinearLayout) this.findViewById(R.id.tabContainer);
		
		tabViews[0] = (LinearLayout) findViewById(R.id.tab1);
        tabViews[1] = (LinearLayout) findViewById(R.id.tab2);
        tabViews[2] = (LinearLayout) findViewById(R.id.tab3);
        tabButtons[0] = (Button) findViewById(R.id.btnTab1);
        tabButtons[1] = (Button) findViewById(R.id.btnTab2);

        tabButtons[0].setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                selectTab(0);
            }
        });
        tabButtons[1].setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                selectTab(1);
            }
        });
        
        helper = new app.database.ExpenseDatabase(this);
        
        firstTabController = new ExpenseScreen(this);
        secondTabController = new ExpenseSearch(this);
       
      
        
        // Must come after both controllers exist, because selecting tab 0 calls
        // firstTabController.reloadExpenses.
        selectTab(initialTab);
		
		AdManager.instance.loadBanner(this,AppUtils.instance.enabled);
		final Button button = (Button) findViewById(R.id.btnReturn);
		button.setOnClickListener(new View.OnClickListener() {
		 public void onClick(View v) {
			 finish();
		 }
		});

	}
	@Override
	public void onResume() {
		super.onResume();
		AdManager.instance.loadBanner(this,AppUtils.instance.enabled);
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);
		if (hasFocus)
			AppUtils.instance.hideSystemUi(this);

	}
	
	
	
	 @Override
	public boolean onTouchEvent(MotionEvent event){

		 switch(event.getAction()){
			// Only touches that no child view consumed reach this method, and each touch-up
			// toggles the system UI.
			case MotionEvent.ACTION_UP:
				AppUtils.instance.toggleSystemUi(this);
			}
		 
		 return super.onTouchEvent(event);
	 }
}
