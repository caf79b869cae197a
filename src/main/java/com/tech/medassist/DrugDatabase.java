/*
 * Lists the medicines from the medicine table by name and re-queries on every change of the search
 * text. showMedicines refills medicineIds and medicineNames together, so a tapped list position
 * indexes both. The tap stores that medicine for the patient through DatabaseManager. It then
 * returns to UserMedicineList with the extras this screen received.
 */
package com.tech.medassist;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The medicine table as a list, narrowed by the search box. A tap adds that medicine to the
 * patient's list and goes back to UserMedicineList.
 */
public class DrugDatabase extends Activity {
	String userIdString,patientId;
	String[] userContain,userData;
	DatabaseManager databaseManagerObj;
	ListView medicineListView;
	/**
	 * Parallel to medicineNames: the id at index i belongs to the name shown at list position i.
	 */
	ArrayList<String> medicineIds=new ArrayList<String>();
	ArrayList<String> medicineNames=new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drugdatabase);
		Bundle b=getIntent().getExtras();
		userIdString=b.getString("userIdString");
		patientId=b.getString("patientId");
		userContain=b.getStringArray("userContain");
		userData=b.getStringArray("userData");
		TextView nameText=(TextView)findViewById(R.id.drugdatabase_name);
		nameText.setText(patientId);
		databaseManagerObj=new DatabaseManager(this);

		medicineListView=(ListView)findViewById(R.id.drugdatabase_listview);
		medicineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row as insertIntoUserMedDetail takes it: medName, updateMedicineId,
				// accountId, userName (the patient's name), status, drugUses, is_user_added.
				ArrayList<String> values=new ArrayList<String>();
				values.add(medicineNames.get(position));
				values.add(medicineIds.get(position));
				values.add(userIdString);
				values.add(patientId);
				values.add("1");
				values.add("");
				values.add("0");
				// The database is opened only around each use and closed right after, both here
				// and in showMedicines.
				databaseManagerObj.open();
				databaseManagerObj.insertIntoUserMedDetail(values);
				databaseManagerObj.close();
				backToMedicineList();
			}
		});

		EditText searchEdit=(EditText)findViewById(R.id.drugdatabase_search);
		searchEdit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every keystroke runs a new query and replaces the adapter; the call to
				// showMedicines("") below fills the list before any typing.
				showMedicines(s.toString());
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void afterTextChanged(Editable s) {
			}
		});
		showMedicines("");
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back always goes through backToMedicineList instead of only
		// closing this screen.
		backToMedicineList();
	}

	void showMedicines(String search) {
		// Both lists are cleared before refilling, so their indexes stay aligned with each other
		// and with the new adapter.
		medicineIds.clear();
		medicineNames.clear();
		databaseManagerObj.open();
		Cursor c=databaseManagerObj.getMedicines(search);
		// moveToNext from the cursor's start visits every row, and an empty result leaves an empty
		// list.
		while (c.moveToNext()) {
			medicineIds.add(c.getString(0));
			medicineNames.add(c.getString(1));
		}
		c.close();
		databaseManagerObj.close();
		medicineListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, medicineNames));
	}

	// UserMedicineList finished itself when it opened this screen, so it is started again with
	// the extras it reads.
	void backToMedicineList() {
		Intent intent=new Intent();
		intent.putExtra("userIdString", userIdString);
		intent.putExtra("patientId", patientId);
		intent.putExtra("userContain", userContain);
		intent.putExtra("userData", userData);
		intent.setClass(DrugDatabase.this, UserMedicineList.class);
		startActivity(intent);
		finish();
	}
}
