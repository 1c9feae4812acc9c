/*
 * Login screen that validates the entered user name and password, sends them to the server through
 * JSON_ClassFile on a background task, and acts on the returned status code. When the screen
 * opens, saved credentials are read from SharedData. After a successful login they are written
 * back or blanked, depending on the checkbox. userName and password are set on the UI thread
 * before the task starts and are read in its background step. loginStatus, loginMessage and
 * jsonResponse carry the reply from doInBackground to onPostExecute.
 */
package com.galvedex.ramkrishna;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.NetworkOnMainThreadException;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galvedex.ramkrishna.Shared_Data.SharedData;

import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONObject;

public class Login extends AppCompatActivity {

	Button btnLogin;
	EditText edtUserName,edtPassword,edtTerminal;
	TextView textView;
	CheckBox checkBox;
	Dialog NotiDialog;

	String loginStatus,loginMessage;
	/**
	 * Starts as an empty object but is replaced by getReg's return value, which is null when a
	 * fresh JSON_ClassFile cannot parse the reply.
	 */
	JSONObject jsonResponse=new JSONObject();
	String userName = "";
	String password = "";
	String terminalId  = "";
	SharedData sharedData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getSupportActionBar().hide();

		sharedData =SharedData.getInstance(Login.this);
		btnLogin = findViewById(R.id.btnLogin);

		edtUserName = findViewById(R.id.edtName);
		edtPassword = findViewById(R.id.edtPassword);
		edtTerminal = findViewById(R.id.edtTerminal);

		checkBox = findViewById(R.id.checkBox);
		NotiDialog = new Dialog(Login.this);
		// The title feature is requested here, before Exit sets any content, because
		// requestFeature must come before setContentView.
		NotiDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		// Terminal id is forced to upper case and cut at 14 characters. It is only saved locally
		// and is never put in the login request.
		edtTerminal.setFilters(new InputFilter[] {new InputFilter.AllCaps(),new InputFilter.LengthFilter(14)});


		try
		{
			// A non-empty stored username means a previous login stored something. Any exception
			// while reading, such as a missing value, is logged by the catch below and leaves the
			// fields as laid out.
			if(!sharedData.getData("username").equals(""))
			{
				//------------Stored value "username" means no saved login: show hints only, else fill in the saved login

				String user= sharedData.getData("username").trim();
				// The "username" sentinel is written by onPostExecute when a login succeeds with
				// the checkbox unticked.
				if(user.equals("username"))
				{
					edtUserName.setHint("User Name");
					edtPassword.setHint("Password");
					checkBox.setChecked(false);

				}
				else {
					edtUserName.setText(sharedData.getData("username"));
					edtPassword.setText(sharedData.getData("password"));
					edtTerminal.setText(sharedData.getData("terminalid"));
					checkBox.setChecked(true);
				}

			}
		}
		catch(Exception e)
		{
			Log.e("----------","-----null pointer exception-----"+e.toString());
		}


		btnLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				userName = edtUserName.getText().toString().trim();
				password = edtPassword.getText().toString().trim();

				// Only one problem is reported per click. The user name is checked first, then the
				// password, then connectivity. The first failing field gets focus and an inline
				// error.
				if(!userName.equals("") && userName!=null)
				{
					if(!password.equals("") && password!=null)
					{
						//----------Check Connection Works or not-----
						if(isNetworkAvailable())
						{
							// Clears the app cache before each attempt, then runs the request off
							// the main thread.
							MainActivity.deleteCache(Login.this);
							new getLogin().execute();

						}else{
							Toast.makeText(getApplicationContext(), "Please check your internet connectivity", Toast.LENGTH_SHORT).show();
						}
					}
					else{
						edtPassword.requestFocus();
						edtPassword.setError("Enter Valid Password");
					}

				}else{
					edtUserName.requestFocus();
					edtUserName.setError("Enter User Name");
				}

			}
		});

		edtUserName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping a field clears the error set by the login click.
				edtUserName.setError(null);
			}
		});

		edtPassword.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				edtPassword.setError(null);
			}
		});




	}//--------------------------End onCreate()--------------------------------

	//------------------------Exit()-------------------------------------
	public void Exit()
	{
		// Fills NotiDialog with the popup_exit layout. The dialog cannot be cancelled from
		// outside. OK ends the whole process with System.exit(0), while Cancel only closes the
		// dialog.
		Log.e("------------------BAGGAE--222----------","1");
		NotiDialog.setContentView(R.layout.popup_exit);
		NotiDialog.setCancelable(false);
		Button btnOk = NotiDialog.findViewById(R.id.but_Send);
		Button btn_cancel = NotiDialog.findViewById(R.id.but_CANCEL);

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				System.exit(0);
				NotiDialog.dismiss();
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NotiDialog.dismiss();
			}
		});
		NotiDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		NotiDialog.show();

	}

	//--------------------------class getLogin----------------------------------

	public class getLogin extends AsyncTask<String, Integer, String>
	{
		/**
		 * Each execute gets its own progress dialog. onPreExecute shows it only when the network
		 * is up, but onPostExecute always cancels it.
		 */
		ProgressDialog prgsDg = new ProgressDialog(Login.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(!isNetworkAvailable())
			{
				Toast.makeText(getApplicationContext(),"Internet connection has been disconnected.",Toast.LENGTH_SHORT).show();
			}
			else{
				prgsDg.setMessage("Please wait");
				prgsDg.setCancelable(false);
				prgsDg.setIndeterminate(false);
				prgsDg.show();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			// Reset first, so a failed attempt leaves both values null and onPostExecute never
			// reports a reply left over from an earlier attempt.
			loginStatus = loginMessage = null;
			try{

				if(isNetworkAvailable())
				{
					try
					{

						JSONObject jsonReqObject = new JSONObject();
						jsonReqObject.put("userID", userName);
						jsonReqObject.put("password", password);

						// A new JSON_ClassFile for each attempt, so its stored fields never carry
						// over. When the reply cannot be parsed, getReg returns null and the
						// toString call below throws. Control then lands in the generic catch with
						// loginStatus still null.
						JSON_ClassFile jsonCF = new JSON_ClassFile();
						jsonResponse = jsonCF.getReg(jsonReqObject);
						Log.e("-----Responce-----",jsonResponse.toString());
						// getString throws if the key is absent, so a reply without status or
						// message also leaves loginStatus null.
						loginStatus= jsonResponse.getString("status");
						loginMessage= jsonResponse.getString("message");
					}
					catch (HttpHostConnectException e)
					{
						e.printStackTrace();
					}catch (Exception e) {
						// Result code stays unset; onPostExecute reports the failure
					}
				}
			}catch (NetworkOnMainThreadException e) {
				Log.e("----Exception--------","----NetworkOnMainThreadException-----Internet connection has been disconnected...");
			}


			// The result string is unused; the outcome travels through fields instead.
			return null;
		}

		@Override
		protected void onPostExecute(String ErrorLogin) {
			super.onPostExecute(ErrorLogin);

			prgsDg.cancel();

			try{

				// When loginStatus is null, the equals call throws NullPointerException, and the
				// catch at the end shows the same retry message as for an empty status.
				if(loginStatus.equals("") || loginStatus==null)
				{
					Log.e("-----Result Code ----","------Nulll-------------");
					customdialogNew("Unable to connect Remote Server \n Please try again \n");
				}
				else{
					// Codes are compared as strings. For example, {"status":"01"} takes this
					// branch but "1" does not. The failure branches below accept both padded and
					// unpadded forms, such as "03" and "3".
					if(loginStatus.equals("01"))
					{
						Log.e("-----Result Code 1111-----",jsonResponse.toString());

						// If ticked, the field contents are stored untrimmed, as typed. If
						// unticked, the sentinel "username" and blanks are stored, and onCreate
						// reads these as meaning there is no saved login.
						if (checkBox.isChecked()){
							sharedData.saveData("username",edtUserName.getText().toString());
							sharedData.saveData("password",edtPassword.getText().toString());
							sharedData.saveData("terminalid",edtTerminal.getText().toString());
						}
						else{
							sharedData.saveData("username","username");
							sharedData.saveData("password","");
							sharedData.saveData("terminalid","");
						}

						// Uri.encode percent-encodes the user name and password so that characters
						// such as & or space cannot break the query string. For example, "a b"
						// becomes "a%20b".
						String url="https://cbt.travel-portal.example/Login/Login?EnvironmentType=M&EmailID="+Uri.encode(userName)+"&Password="+Uri.encode(password);

						Intent intent=new Intent(Login.this,MainScreen.class);
						overridePendingTransition(R.anim.slide_right_to_left,R.anim.slide_left_to_right);
						intent.putExtra("url",url);
						startActivity(intent);
						// Removes the login screen from the back stack, so pressing back in
						// MainScreen does not return here.
						finish();
					}
					else if(loginStatus.equals("03") || loginStatus.equals("3"))
					{
						customdialogNew(loginMessage);
						Log.e("-----Req-----",jsonResponse.toString());
						Log.e("-----resultcode-----",""+loginMessage);
					}
					else if(loginStatus.equals("05") || loginStatus.equals("5"))
					{
						customdialogNew(loginMessage);
						Log.e("-----Req-----",jsonResponse.toString());
						Log.e("-----resultcode-----",""+loginMessage);
					}
					else{
						customdialogNew("Unable to connect Remote server");
						Log.e("-----Req-----",jsonResponse.toString());
						Log.e("-----resultcode-----",""+loginMessage);
					}
				}
			}catch(NullPointerException e)
			{
				Log.e("----Null pinter exceptionnnn--","---Log da Last---"+e.toString());
				customdialogNew("Unable to connect Remote Server \n Please try again \n");
			}
		}
	}  // .......................End getLogin  Class........................




	//......................Method for Network Connection check-------------
	protected Boolean isNetworkAvailable()
	{
		// Returns true only when an active network exists and reports itself connected. With no
		// active network the result is false.
		ConnectivityManager connectivityManager
				= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	//....................customdialog-------------------------------------
	protected void customdialog(String Error)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);
		builder.setCancelable(false);

		LinearLayout mainLayout = new LinearLayout(Login.this);
		mainLayout.setOrientation(LinearLayout.VERTICAL);

		RelativeLayout relativeLayout = new RelativeLayout(Login.this);
		relativeLayout.setGravity(Gravity.CENTER);

		TextView txtUserName=new TextView(Login.this);
		final RelativeLayout.LayoutParams textLayoutParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 80);
		txtUserName.setLayoutParams(textLayoutParams);
		txtUserName.setGravity(Gravity.CENTER_VERTICAL);
		textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		txtUserName.setText("Travel Desk");
		txtUserName.setTextColor(Color.parseColor("#0489B1"));
		txtUserName.setPadding(40, 10, 10, 5);
		txtUserName.setTypeface(Typeface.DEFAULT_BOLD);

		TextView txtImage=new TextView(Login.this);
		final RelativeLayout.LayoutParams imageLayoutParams=new RelativeLayout.LayoutParams(70, 70);
		imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		txtImage.setLayoutParams(imageLayoutParams);
		txtImage.setPadding(0, 10, 10, 0);

		relativeLayout.addView(txtUserName);
		relativeLayout.addView(txtImage);

		mainLayout.addView(relativeLayout);

		TextView txtMessage=new TextView(Login.this);
		txtMessage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		txtMessage.setPadding(40, 10, 40, 10);
		txtMessage.setGravity(Gravity.CENTER);
		txtMessage.setText(Error);
		txtMessage.setTextSize(18);
		mainLayout.addView(txtMessage);
		builder.setView(mainLayout);

		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				System.exit(0);
				dialog.dismiss();
			}
		});

		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});



		builder.create().show();
	}

	// -----------------------customdialog_New---------------------------

	protected void customdialogNew(String Error)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);
		builder.setCancelable(false);

		LinearLayout mainLayout = new LinearLayout(Login.this);
		mainLayout.setOrientation(LinearLayout.VERTICAL);

		RelativeLayout relativeLayout = new RelativeLayout(Login.this);
		relativeLayout.setGravity(Gravity.CENTER);

		TextView txtUserName=new TextView(Login.this);
		final RelativeLayout.LayoutParams textLayoutParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 80);
		txtUserName.setLayoutParams(textLayoutParams);
		txtUserName.setGravity(Gravity.CENTER_VERTICAL);
		textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		txtUserName.setText("TravelDesk");
		txtUserName.setTextColor(Color.parseColor("#0489B1"));
		txtUserName.setPadding(40, 10, 10, 5);
		txtUserName.setTypeface(Typeface.DEFAULT_BOLD);

		TextView txtImage=new TextView(Login.this);
		final RelativeLayout.LayoutParams imageLayoutParams=new RelativeLayout.LayoutParams(70, 70);
		imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		txtImage.setLayoutParams(imageLayoutParams);
		txtImage.setPadding(0, 10, 10, 0);

		relativeLayout.addView(txtUserName);
		relativeLayout.addView(txtImage);

		mainLayout.addView(relativeLayout);

		TextView txtMessage=new TextView(Login.this);
		txtMessage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		txtMessage.setPadding(40, 10, 40, 10);
		txtMessage.setGravity(Gravity.CENTER);
		txtMessage.setText(Error);
		txtMessage.setTextSize(18);
		mainLayout.addView(txtMessage);
		builder.setView(mainLayout);

		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	public void onBackPressed() {
		// Back never leaves the screen directly; it always opens the Exit confirmation.
		Exit();
	}
}
