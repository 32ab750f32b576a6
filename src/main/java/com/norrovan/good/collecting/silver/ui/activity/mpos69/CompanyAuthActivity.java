/*
 * A form for enterprise merchant authentication. It collects company name, abbreviation, business
 * range, licence number, an optional website, a province/city/county chosen in
 * MerchantAearMoreActivity, a detail address and a photographed licence. submit checks these in
 * order, shows loading and requests a token from NetRequests; the token callback then builds a
 * CompanyAuthAddInfo and posts it through NetWorks.CompanyUserAuth. The licence photo is written
 * by the camera app to a fixed file under AppConstants.PIC_PATH, then read back, rotated and
 * scaled. It is kept as the Base64 string that submit requires.
 */
package com.norrovan.good.collecting.silver.ui.activity.mpos69;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Patterns;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovan.good.collecting.silver.R;
import com.norrovan.good.collecting.silver.common.base.AppConstants;
import com.norrovan.good.collecting.silver.common.base.BaseActivity;
import com.norrovan.good.collecting.silver.common.base.NorroVanApplication;
import com.norrovan.good.collecting.silver.common.base.NetRequests;
import com.norrovan.good.collecting.silver.common.base.PermissionHelper;
import com.norrovan.good.collecting.silver.common.base.analytics.AnalyticsHelper;
import com.norrovan.good.collecting.silver.common.bean.Area;
import com.norrovan.good.collecting.silver.common.bean.CommonData;
import com.norrovan.good.collecting.silver.common.bean.Token;
import com.norrovan.good.collecting.silver.common.bean.params.CompanyAuthAddInfo;
import com.norrovan.good.collecting.silver.common.bean.MerchantImage;
import com.norrovan.good.collecting.silver.common.uitls.ApiCode;
import com.norrovan.good.collecting.silver.common.uitls.BitmapUtils;
import com.norrovan.good.collecting.silver.common.uitls.StringUtils;
import com.norrovan.good.collecting.silver.threelib.retrofit.CommDataObserver;
import com.norrovan.good.collecting.silver.threelib.retrofit.NetWorks;
import com.norrovan.good.collecting.silver.ui.activity.nfc.MerchantAearMoreActivity;
import com.norrovan.good.collecting.silver.ui.view.TopView;
import com.norrovan.good.collecting.silver.ui.view.ViewClickListener;

import java.io.File;

/**
 * @desc 企业商户认证
 */
public class CompanyAuthActivity extends BaseActivity {

	private TopView topView;
	private EditText companyNameInput,companyNickInput,managementRangeInput,licenseNoInput,websiteInput;
	private TextView provinceText;
	private EditText detailAddressInput;
	private ImageView licenseImage;
	private TextView licenseImageText;
	
	/**
	 * Set together from the REQ_AREA result and all three are required by submit; selectedStreet
	 * is sent as the county.
	 */
	private Area selectedProvince, selectedCity, selectedStreet;
	private Button submitButton;
	
	/**
	 * Request codes that onActivityResult and onRequestPermissionsResult switch on.
	 */
	private static final int REQ_AREA = 101;
	private static final int REQ_CAMERA = 102;
	private static final int REQ_CAMERA_PERMISSION = 120;

	/**
	 * The URI handed to the camera app: a FileProvider content URI on API 24 and above, a file URI
	 * below.
	 */
	private Uri photoUri;
	/**
	 * Stays null until a photo decodes successfully, and submit refuses to proceed while it is
	 * empty.
	 */
	private String licenseImageBase64;


	/**
	 * One listener serves the top bar, the area text, the licence image and its caption, and the
	 * submit button.
	 */
	private ViewClickListener clickListener = new ViewClickListener() {
		@Override
		public void onViewClick(View view) {
			switch (view.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.tv_province:
				startActivityForResult(
						new Intent(CompanyAuthActivity.this, MerchantAearMoreActivity.class).putExtra("isAllAddress", true), REQ_AREA);
				break;
			// Both the licence image and its caption open the camera.
			case R.id.iv_pic_license:		// 获取照片
			case R.id.tv_pic_license:
				takePhoto();
				break;
			case R.id.add:					// 提交
				submit();
				break;
			default:
				break;
			}

		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_auth);

		initViews();
	}

	private void initViews() {
		topView = (TopView) findViewById(R.id.view_top);
		topView.setOnclick(clickListener);
		companyNameInput 	= (EditText) findViewById(R.id.company_name_);
		companyNickInput 	= (EditText) findViewById(R.id.company_nickname_);
		managementRangeInput = (EditText) findViewById(R.id.company_range_);
		licenseNoInput 		= (EditText) findViewById(R.id.company_licenseno_);
		websiteInput 		= (EditText) findViewById(R.id.company_net_);

		provinceText 		= (TextView) findViewById(R.id.tv_province);
		detailAddressInput 	= (EditText) findViewById(R.id.et_address);

		licenseImage 		= (ImageView) findViewById(R.id.iv_pic_license);
		licenseImageText 	= (TextView) findViewById(R.id.tv_pic_license);

		submitButton 		= (Button) findViewById(R.id.add);
		submitButton.setOnClickListener(clickListener);

		licenseImage.setOnClickListener(clickListener);
		licenseImageText.setOnClickListener(clickListener);
		provinceText.setOnClickListener(clickListener);
	}

	private void submit() {
		if (StringUtils.isEmpty(companyNameInput.getText().toString())){
			showToast("请输入企业名称！");
			return;
		}
		if (StringUtils.isEmpty(companyNickInput.getText().toString())){
			showToast("请输入企业简称！");
			return;
		}
		if (StringUtils.isEmpty(managementRangeInput.getText().toString())){
			showToast("请输入经营范围！");
			return;
		}
		if (StringUtils.isEmpty(licenseNoInput.getText().toString())){
			showToast("请输入营业执照号！");
			return;
		}
		// Website is optional and only validated against Patterns.WEB_URL when something was
		// typed.
		if ((!StringUtils.isEmpty(websiteInput.getText().toString())) &&
				(!Patterns.WEB_URL.matcher(websiteInput.getText().toString()).matches())){
			showToast("公司官网格式有误！");
			return;
		}
		// Any one of the three area levels missing counts as no city chosen.
		if (selectedProvince == null || selectedCity == null || selectedStreet == null){
			showToast("请选择城市！");
			return;
		}
		if (StringUtils.isEmpty(detailAddressInput.getText().toString())){
			showToast("请填写详细地址！");
			return;
		}
		if (StringUtils.isEmpty(licenseImageBase64)){
			showToast("请拍摄营业执照！");
			return;
		} else {
			// The licence photo is checked last. Only when every check passes is the token
			// requested with the fixed argument "57", and the callback continues in
			// onTokenReceived.
			showLoading();

			/*********获取公用的token*********/
			NetRequests.getInstance().getToken(this,"57",token -> onTokenReceived(token));
		}
	}

	/**
	 * Bridges the token callback into the actual submission, passing only the token string.
	 */
	private void onTokenReceived(Token token){
		// 企业个人信息提交
		submitCompanyAuth(token.getToken());
	}

	/**
	 * 提交
	 *
	 */
	private void submitCompanyAuth(String token) {
		// Loading is shown again here, on top of the call made in submit.
		showLoading();
		CompanyAuthAddInfo params = new CompanyAuthAddInfo();
		params.setCompanyName(companyNameInput.getText().toString());
		params.setCompanyAbbr(companyNickInput.getText().toString());
		params.setDetailAddress(detailAddressInput.getText().toString());
		params.setCompanyProvince(selectedProvince.getAreaName());
		params.setCompanyProvinceCode(selectedProvince.getAreaCode());
		params.setCompanyCity(selectedCity.getAreaName());
		params.setCompanyCityCode(selectedCity.getAreaCode());
		// The third area level is sent in the county fields.
		params.setCompanyCountyName(selectedStreet.getAreaName());
		params.setCompanyCountyCode(selectedStreet.getAreaCode());

		// 官网非必输项
		params.setManagementRange(managementRangeInput.getText().toString());
		params.setBusinessNo(licenseNoInput.getText().toString());
		// Sent even when empty, since the website is optional.
		params.setComSiteweb(websiteInput.getText().toString());
			
		params.setToken(token);
		// The Base64 licence image is wrapped in a MerchantImage with the fixed second argument
		// "12".
		params.setImgInfo(new MerchantImage(licenseImageBase64,"12"));

		// Errors hide loading and ask the user to retry. Success is recorded for analytics on
		// every response, but the screen closes only when the code equals ApiCode.SUCCESS.
		NetWorks.CompanyUserAuth(params,
				this, new CommDataObserver<CommonData>(this) {
			@Override
			public void onCompleted() {
				hideLoading();
			}

			@Override
			public void onError(Throwable e) {
				hideLoading();
				showToast("提交失败，请重试");
			}

			@Override
			public void onSuccess(CommonData data) {
				AnalyticsHelper.recordCountEvent("appCompanyAuth", data.getMessage());
				if (ApiCode.SUCCESS.equals(data.getCode())) {
					showToast(data.getMessage());
					finish();
				}
			}
		});
	}

	/**
	 * 拍摄营业执照照片
	 */
	@TargetApi(23)
	private void takePhoto() {
		// Any exception while checking permission, building the intent or starting the camera ends
		// in the same permission toast.
		try {
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				PermissionHelper.getInstance(this).showRationaleDialog(this,
						"为了您正常使用拍照功能，请您允许店小友使用手机拍照权限。",
						() -> requestCameraPermission());
				return;
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			String FileName = "companyauth.jpg";
			// The file name is fixed, so each capture overwrites the previous one, and
			// onActivityResult rebuilds the same path to read it.
			File companyAuthFile  = new File(AppConstants.PIC_PATH + FileName);

			// Creates the picture directory so the camera app has somewhere to write.
			companyAuthFile.getParentFile().mkdirs();
			if (Build.VERSION.SDK_INT >= 24){
				photoUri = FileProvider.getUriForFile(this,
						NorroVanApplication.getInstance().getPackageName() + ".fileProvider",
						companyAuthFile);
				// Grants the camera app read access to the content URI.
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} else {
				photoUri = Uri.fromFile(companyAuthFile);
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

			// Hints for the camera app, which may ignore them.
			intent.putExtra("autofocus", true);
			intent.putExtra("fullScreen", false);
			intent.putExtra("showActionIcons", false);
			startActivityForResult(intent, REQ_CAMERA);
		} catch (Exception e) {
			showToast("请设置访问相机的权限！");
		}
	}

	// 请求相机权限
	private void requestCameraPermission() {
		requestPermissions(PermissionHelper.getInstance(this).permissions, REQ_CAMERA_PERMISSION);
	}

	@TargetApi(23)
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// A handler result of 2 re-runs takePhoto so the capture proceeds after the grant.
		if (PermissionHelper.getInstance(this).handleRequestResult(this, requestCode, permissions, grantResults) == 2) {
			takePhoto();
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are ignored for both area selection and camera.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
			case REQ_AREA:					// 选择地址信息
				if (resultCode == RESULT_OK) {
					Bundle exts = data.getExtras();
					// Keys must match those MerchantAearMoreActivity puts in its result bundle.
					selectedProvince 	= (Area) exts.getSerializable("selectedProvince");
					selectedCity 		= (Area) exts.getSerializable("selectedCity");
					selectedStreet 		= (Area) exts.getSerializable("selectedStreet");
					// Shows the three area names joined without separators.
					provinceText.setText(selectedProvince.getAreaName()+selectedCity.getAreaName()+selectedStreet.getAreaName());
				}
				break;
			case REQ_CAMERA:				// 照片回调
				String url;
				// The path is rebuilt from the constant used in takePhoto rather than read from
				// data, because a camera given EXTRA_OUTPUT writes to that file and may return no
				// data.
				url = AppConstants.PIC_PATH+"companyauth.jpg";
				if (!StringUtils.isEmpty(url)) {
					showLicensePhoto(requestCode, url);
				} else {
					showToast("图片路径获取失败");
				}
				break;
			default:
				break;
		}
	}

	private void showLicensePhoto(int requestCode, String url) {
		// The rotation is read from the file before decoding. The bitmap is then decoded at the
		// ImageView's current size and rotated only when the angle is non-zero.
		int digress = BitmapUtils.readPictureDegree(url);

		Bitmap photo = BitmapUtils.decodeBitmap(url,
				licenseImage.getWidth(), licenseImage.getHeight());
		if (digress != 0) {
			photo = BitmapUtils.rotateBitmap(digress, photo);
		}

		// On a failed decode, the earlier Base64 and preview are left untouched, so a previous
		// good photo still counts for submit.
		if (photo != null) {
			licenseImageBase64 = BitmapUtils.bitmapToBase64(photo);
			licenseImage.setImageBitmap(photo);
			licenseImageText.setText(R.string.camera_click_again);
		} else {
			showToast( "图片转换失败，请重试");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics page opened in onResume; both use the same page name.
		AnalyticsHelper.endPage("企业商户认证");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the analytics page that onPause ends.
		AnalyticsHelper.startPage("企业商户认证");
	}

}
