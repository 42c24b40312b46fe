/*
 * Starts a server request named by an enmMethods value. Each constructor packs the method and the
 * calling activity into a varArgs and runs it on a getHttpRespond task. The first constructor also
 * packs an int as layoutParam. When V.network is false, no task starts and the no-internet toast
 * is shown instead. The request fires as a side effect of construction.
 */
package melmetor.protaxi.passenger;

import android.annotation.SuppressLint;
import android.app.Application;
import android.support.v7.app.AppCompatActivity;

@SuppressLint("Registered")
class Arg extends Application {

	Arg (boolean showProgress, enmMethods currentMethod, int passedDataParam, AppCompatActivity activity) {
		varArgs arg = new varArgs();
		arg.currentMethod = currentMethod;
		// The second constructor never sets layoutParam, so any request needing it must use this
		// form.
		arg.layoutParam = passedDataParam;
		arg.activity = activity;
		if (V.network) {
			new getHttpRespond(showProgress, activity).execute(arg);
		} else {
			V.createToast(V.resources.getString(R.string.no_internet), false, activity);
		}
	}

	Arg (boolean showProgress, enmMethods currentMethod, AppCompatActivity activity) {
		varArgs arg = new varArgs();
		arg.currentMethod = currentMethod;
		arg.activity = activity;
		if (V.network) {
			new getHttpRespond(showProgress, activity).execute(arg);
		} else {
			V.createToast(V.resources.getString(R.string.no_internet), false, activity);
		}
	}

	/**
	 * Request kinds carried to the task as varArgs.currentMethod.
	 */
	enum enmMethods {
		firstInit,
		firstInitCode,
		saveNewUser,
		geoCoder_address,
		geoCoder_position,
		addPlace,
		deletePlace,
		startNewOrder,
		getConfirmedData,
		sendPassengerPosition,
		getNominatedDriver,
		listenForJustArrival,
		listenForJustArrivalShort,
		setAcceptCommand,
		directionService,
		getViewTaxiContent,
		saveBaseSettings,
		removeFromMyTaxis,
		updateMyTaxiCompanies,
		addToMyTaxis,
		searchTaxis,
		shiftPosition,
		activateToken,
		confirmToken,
		authentication,
		myVote,
		sendDriverID,
		getViewMentorContent,
		placeDetails,
		priceService,
		sendMailQuest,
		nearBy,
		/** Тест за насочване */
		testDriverDirection,
		/** Излизане от приложение */
		closeApp,
		/** Изпраща съобщение до водач */
		sendMessage,
		getDirectionDiscount,
		/** Създаване на компаниен акаунт */
		createAuth
	}
}
