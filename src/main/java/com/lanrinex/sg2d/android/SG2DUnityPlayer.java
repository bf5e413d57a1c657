/*
 * Bridges Android input and the on-screen keyboard to a native engine layered on a Unity player
 * view. Touch, key, gamepad, joystick, mouse, resize and text events are turned into small
 * Runnables and added to a concurrent queue. The queue is drained after the superclass's own jobs
 * in executeGLThreadJobs, where each Runnable calls SG2DUnityNative with the handle cApplication.
 * Text entry takes one of two paths, chosen by the static UseAndroidEdit flag. The
 * InputViewCollector path adds an EditText overlay to the Activity. The other path opens the
 * system IME on this view through MyInputConnection, with InputViewAdjuster polling the visible
 * frame to move the view or report the keyboard region. Keyboard and return types set by
 * showKeyboard decide the IME attributes handed out in onCreateInputConnection.
 */
package com.lanrinex.sg2d.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrinex.sg2d.android.clip.ClipBoard;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SG2DUnityPlayer extends UnityPlayer {
	/**
	 * Set to true by the constructor when the telephony device id is non-null and has no '-'. When
	 * true, showKeyboard uses the EditText overlay instead of the system IME on this view, and a
	 * gamepad BACK release closes that overlay.
	 */
	public static Boolean UseAndroidEdit = false;
	private static String TAG = "SG2DUnityPlayer";
	// SG2D Player with form.
	// ----------------------------------------------------------
	long cApplication;

	// ----------------------------------------------------------

	public void onInputFinish() {
		// Runs later, in queue order, while the queue is drained. Text queued by onInputText
		// before this call therefore reaches the native side before the close.
		queueGLThreadEvent(new Runnable() {
			@Override
			public void run() {
				SG2DUnityNative.windowCloseKeyBoard(cApplication);
			}
		});
	}

	public void onInitText() {
		queueGLThreadEvent(new Runnable() {
			@Override
			public void run() {
				// Queued by showKeyboard on every show request while UseAndroidEdit is set, even
				// when an overlay is already open.
				SG2DUnityNative.windowInitEditText(cApplication);
			}
		});
	}

	public void onInputText(final String szText) {
		queueGLThreadEvent(new Runnable() {
			@Override
			public void run() {
				// szText is captured final, so the Runnable keeps the string as it was when
				// queued.
				SG2DUnityNative.windowInputText(cApplication, szText);
			}
		});
	}
	// ----------------------------------------------------------

	private static class InputViewCollector {
		/**
		 * A collector serves one showing of the overlay. mCloseFlag starts true, so hide() does
		 * nothing until show() clears it. A second hide() after the first is also a no-op.
		 */
		private String mText;
		private Activity mActivity;
		private EditText mEditText;
		private SG2DUnityPlayer mGLESView;
		private TextView mBackGround;
		private boolean mCloseFlag;

		public InputViewCollector(Activity activity, SG2DUnityPlayer glesView,
				String szText) {
			mActivity = activity;
			mGLESView = glesView;
			if (szText != null)
				mText = szText;
			else
				mText = "";
			mCloseFlag = true;
		}

		public void hide() {
			// Only the first call after show() does any work. The ENTER key listener, the editor
			// action and the newline watcher can each call hide() for the same keypress.
			if (!mCloseFlag) {
				InputMethodManager InputMgr = (InputMethodManager) mActivity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				InputMgr.hideSoftInputFromWindow(mEditText.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				// Only the text before the first newline is sent, and empty text is not sent. For
				// example "abc\ndef" sends "abc", and "\n" sends nothing.
				String str1 = mEditText.getText().toString();
				int posEnd = str1.indexOf('\n');
				if (posEnd != -1)
					str1 = str1.substring(0, posEnd);
				if (str1.length() > 0)
					mGLESView.onInputText(str1);
				mEditText.clearFocus();
				mEditText.setText("");
				((ViewGroup) mEditText.getParent()).removeView(mEditText);
				((ViewGroup) mBackGround.getParent()).removeView(mBackGround);
				// onInputFinish is queued after onInputText. Because the queue is first-in
				// first-out, the native side gets the text before the close.
				mGLESView.onInputFinish();
				// Clearing mTouching lets onTouchEvent forward touches to the engine again.
				mGLESView.mTouching = false;
				mCloseFlag = true;
				// Dropped here too, so an overlay closed by its own keys can be shown again.
				mGLESView.mInputViewCollector = null;
			}
		}

		public void show() {
			// The flags are set at once on the calling thread, but the views are built later on
			// the UI thread. A hide() in between would reach a null mEditText.
			mCloseFlag = false;
			// Setting mTouching makes onTouchEvent consume every touch while the overlay is up, so
			// taps on the backdrop never reach the engine.
			mGLESView.mTouching = true;
			final InputViewCollector self = this;
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Views are built once per collector. The collector is dropped on hide, so
					// each showing gets a new one.
					if (mBackGround == null && mEditText == null) {
						// A full-screen backdrop view is added before the EditText. The EditText,
						// added later, sits above it in the content view.
						mBackGround = new TextView(mActivity);
						WindowManager.LayoutParams layout = new WindowManager.LayoutParams();
						layout.x = 0;
						layout.y = 0;
						layout.width = WindowManager.LayoutParams.MATCH_PARENT;
						layout.height = WindowManager.LayoutParams.MATCH_PARENT;
						mBackGround.setBackgroundColor(0xD0000000);
						mActivity.addContentView(mBackGround, layout);

						mEditText = new EditText(mActivity);
						layout = new WindowManager.LayoutParams();
						layout.x = 0;
						layout.y = 0;
						layout.width = WindowManager.LayoutParams.MATCH_PARENT;
						// The edit field is 120 pixels tall, regardless of screen density.
						layout.height = 120;
						mActivity.addContentView(mEditText, layout);
						if (mText.length() > 0)
							mEditText.setText(mText);
						// Uses the keyboard type stored by showKeyboard, so the overlay shows the
						// same numeric, phone, URI, email or password keyboard as the IME path.
						mEditText.setInputType(mGLESView.getCurrentInputType());
						mEditText.requestFocus();
						mEditText
								.setImeOptions(EditorInfo.IME_ACTION_DONE);
						mEditText
								.setOnEditorActionListener(new EditText.OnEditorActionListener() {
									@Override
									public boolean onEditorAction(TextView v,
											int actionId, KeyEvent event) {
										// Every listed action id, including NONE and UNSPECIFIED,
										// closes the overlay and sends the text. Any other id is
										// left to the default handling.
										if (actionId == EditorInfo.IME_ACTION_SEND
												|| actionId == EditorInfo.IME_ACTION_DONE
												|| actionId == EditorInfo.IME_ACTION_GO
												|| actionId == EditorInfo.IME_ACTION_NEXT
												|| actionId == EditorInfo.IME_ACTION_NONE
												|| actionId == EditorInfo.IME_ACTION_SEARCH
												|| actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
											self.hide();
											return true;
										}
										return false;
									}
								});
						mEditText.addTextChangedListener(new TextWatcher() {
							@Override
							public void afterTextChanged(Editable s) {
								// Catches a newline that arrives as text, such as a pasted line or
								// an IME that inserts it, rather than as an ENTER key event.
								if (s.toString().endsWith("\n"))
									self.hide();
							}

							@Override
							public void beforeTextChanged(CharSequence s,
									int start, int count, int after) {
							}

							@Override
							public void onTextChanged(CharSequence s,
									int start, int before, int count) {
							}
						});
						mEditText.setOnKeyListener(new EditText.OnKeyListener() {
							@Override
							public boolean onKey(View v, int keyCode,
									KeyEvent event) {
								// Both the down and the up of ENTER reach here. The first one
								// closes the overlay, and the mCloseFlag check turns the second
								// into a no-op.
								if (keyCode == KeyEvent.KEYCODE_ENTER) {
									self.hide();
									return true;
								}
								return false;
							}
						});
						InputMethodManager InputMgr = (InputMethodManager) mActivity
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
							// viewClicked exists only from API 14, so older devices skip it.
							InputMgr.viewClicked(mEditText);
						}
						// The result of showSoftInput is only logged. The overlay stays open even
						// when the keyboard could not be shown.
						if (InputMgr.showSoftInput(mEditText, 0)) {
							Log.w(TAG, "can show keyBoard");
						} else {
							Log.w(TAG, "can not show keyBoard");
						}
					}
				}
			});
		}
	}

	/**
	 * Returns true only if an overlay existed and was asked to close. It clears the reference
	 * either way.
	 */
	public boolean checkHideKeyBoard() {
		if (mInputViewCollector != null) {
			mInputViewCollector.hide();
			mInputViewCollector = null;
			return true;
		}
		return false;
	}

	// Editor Object.
	// ......................................................................................................
	// EditText attributes.
	SpannableStringBuilder mText;

	public class MyInputConnection extends BaseInputConnection {
		private SpannableStringBuilder mEditable;

		MyInputConnection(View targetView, boolean fullEditor) {
			super(targetView, fullEditor);
			// Uses the player's own mText builder as the editable, so text committed by the IME
			// collects in that shared builder.
			mEditable = ((SG2DUnityPlayer) targetView).mText;
		}

		@Override
		public boolean commitText(CharSequence text, int newCursorPosition) {
			// BaseInputConnection.commitText writes into getEditable(), which is the player's
			// mText. The logging line then shows the accumulated contents.
			boolean bResult = super.commitText(text, newCursorPosition);
			Log.i("LGP", "text: " + mEditable);
			return bResult;
		}

		@Override
		public Editable getEditable() {
			return mEditable;
		}
	}

	// ......................................................................................................

	private final ConcurrentLinkedQueue<Runnable> m_Events = new ConcurrentLinkedQueue<Runnable>();
	private Context mContext;
	private float mScreenDensity;
	SG2DUnityPlayer(ContextWrapper contextWrapper) {
		// The constructor records the display density used in resize calls and creates the pointer
		// table. It registers the clipboard service on API 11 and later, and makes the view
		// focusable so an IME can attach to it.
		super(contextWrapper);

		mScreenDensity = contextWrapper.getApplicationContext().getResources()
				.getDisplayMetrics().density;
		mContentTopHeight = 0;
		mTouching = false;
		mContext = contextWrapper;

		mPointerPositionMap = new HashMap<Integer, Point>();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ClipBoard.getSingleton().setClipBoardMgr(
					(ClipboardManager) mContext
							.getSystemService(Context.CLIPBOARD_SERVICE));
		}

		// Allow to display Keyboard when touched.
		this.setFocusable(true);
		// Focusable in touch mode is needed for requestFocus in showKeyboard to succeed while the
		// device is in touch mode.
		this.setFocusableInTouchMode(true);

		TelephonyManager telMgr = (TelephonyManager) getContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Any exception from reading the device id is swallowed, and UseAndroidEdit keeps its
		// previous value.
		try {
			if (telMgr.getDeviceId() != null
					&& telMgr.getDeviceId().indexOf("-") == -1)
				UseAndroidEdit = true;
		} catch (Exception e) {
		}
	}

	private InputViewAdjuster mInputViewAdjuster;
	private InputViewCollector mInputViewCollector;

	/**
	 * Keyed by pointer id plus one. An entry is added on first sight of a pointer and removed on
	 * its up event.
	 */
	private HashMap<Integer, Point> mPointerPositionMap;

	private void init() {

	}

	/**
	 * Safe to call from any thread because the queue is a ConcurrentLinkedQueue.
	 */
	public void queueGLThreadEvent(Runnable r) {
		m_Events.add(r);
	}

	@Override
	protected void executeGLThreadJobs() {
		super.executeGLThreadJobs();
		// Polls until empty, so a Runnable queued by another Runnable during the drain also runs
		// in the same pass.
		while (true) {
			Runnable r = m_Events.poll();
			if (r == null) {
				break;
			}
			r.run();
		}
	}
	
	private void makeTouchPointData(final int[] touch, int position,
			MotionEvent event, int getterIndex) {
		// Each pointer takes three ints: id plus one, x and y, with the coordinates truncated. For
		// example, pointer id 0 at (12.7, 40.2) is written as {1, 12, 40}.
		touch[position + 0] = event.getPointerId(getterIndex) + 1; // 0 for no touch
		touch[position + 1] = (int) event.getX(getterIndex); // x
		touch[position + 2] = (int) event.getY(getterIndex); // y
	}
	
	/**
	 * Bound to the looper of the thread that constructs the player, because field initializers run
	 * during construction.
	 */
	private Handler mUIThreadHandler = new Handler(Looper.myLooper()); 
	private void queueUIThreadEvent(Runnable runnable) {
		mUIThreadHandler.post(runnable);
	}

	// Touch Events.
	// ......................................................................................................
	// Touch commander Definition.
	public boolean mTouching;
	
	
	/**
	 * Added to the y of the input rectangle in showKeyboard before it goes to InputViewAdjuster.
	 */
	public int mContentTopHeight;
	/**
	 * Maps mReturnType to an IME action. Return types 2 and 6 keep DONE, 1, 3, 4 and 5 give GO,
	 * NEXT, SEARCH and SEND, and 0 or any other value gives UNSPECIFIED.
	 */
	private int getCurrentInputActionId() {
		int s = EditorInfo.IME_ACTION_DONE;
		switch (mReturnType) {
		case 1:
			s = EditorInfo.IME_ACTION_GO;
			break;
		case 2:
		case 6:
			break;
		case 3:
			s = EditorInfo.IME_ACTION_NEXT;
			break;
		case 4:
			s = EditorInfo.IME_ACTION_SEARCH;
			break;
		case 5:
			s = EditorInfo.IME_ACTION_SEND;
			break;
		default:
			s = EditorInfo.IME_ACTION_UNSPECIFIED;
			break;
		}
		return s;
	}

	private int getCurrentInputImeOptions() {
		// Full-screen extract UI is always turned off. Keyboard type 6, the password type in
		// getCurrentInputType, also forces an ASCII keyboard.
		int s = EditorInfo.IME_FLAG_NO_EXTRACT_UI;
		if (mKeyboardType == 6)
			s = EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_FORCE_ASCII;
		return s;
	}

	private int getCurrentInputType() {
		// Keyboard type 0 and any unknown value fall back to plain text.
		int s = InputType.TYPE_CLASS_TEXT;
		switch (mKeyboardType) {
		case 1:
			s = InputType.TYPE_CLASS_NUMBER;
			break;
		case 2:
			s = InputType.TYPE_CLASS_PHONE;
			break;
		case 3:
			s = InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_DECIMAL;
			break;
		case 4:
			s = InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_URI;
			break;
		case 5:
			s = InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
			break;
		case 6:
			s = InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD;
			break;
		default:
			break;
		}
		return s;
	}

	// ......................................................................................................
	private SurfaceView glView; // This view contains OpenGL ES output.

	public SurfaceView getGlView() {
		return glView;
	}

	public SurfaceView onInit() {
		// get SurfaceView. so the window parent object will be initialized.
		for (int i = 0; i < getChildCount(); ++i) {
			View view = getChildAt(i);
			if (view instanceof SurfaceView) {
				glView = (SurfaceView) view;
			}
		}

		glView.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceChanged(SurfaceHolder surfaceholder, int i,
					final int wndWidth, final int wndHeight) {
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						// When a Unity screen size has been set, the native side gets that logical
						// size plus the real window size. Otherwise the window size is sent as
						// both.
						if (SG2DActivity.UNITY_SCREEN_W > 0 && SG2DActivity.UNITY_SCREEN_H > 0){
							SG2DUnityNative.windowResize(cApplication,
									SG2DActivity.UNITY_SCREEN_W,
									SG2DActivity.UNITY_SCREEN_H, wndWidth, wndHeight, mScreenDensity);
						}else{
							SG2DUnityNative.windowResize(cApplication,
								wndWidth, wndHeight, wndWidth, wndHeight, mScreenDensity);
						}
					}
				};
				// The resize is posted through the private runOnUiThread, which drops it with a
				// log line when the context is not an Activity.
				runOnUiThread(runnable);
			}

			@Override
			public void surfaceCreated(SurfaceHolder surfaceholder) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder surfaceholder) {

			}
		});
		return glView;
	}

	/*
	 * Rewrite the rules of motion events. simplify the operation.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While the text overlay is open, every touch is consumed here. Otherwise the event is
		// converted and then still passed to the superclass. The native event codes are 1 down, 2
		// move, 3 up and 4 cancel.
		if (mTouching)
			return true;
		int pointerCount = event.getPointerCount();
		final int[] touch = new int[pointerCount * 3];
		if (!mTouching) {
			final int eventType = event.getAction() & MotionEvent.ACTION_MASK;
			int getterIndex = event.getActionIndex();
			switch (eventType) {
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_CANCEL: {
				boolean bNeedDoMove = false;
				// A move or cancel sends every current pointer, packed in pointer-index order.
				for (int i = 0; i < pointerCount;) {
					if (updatePointerPosition(event, i))
						bNeedDoMove = true;

					makeTouchPointData(touch, i * 3, event, i);

					i++;
				}
				// A move is sent only when at least one pointer's position differs from the one last
				// recorded, so repeated identical positions are dropped. A cancel is always sent.
				if (bNeedDoMove || eventType == MotionEvent.ACTION_CANCEL) {
					queueGLThreadEvent(new Runnable() {
						@Override
						public void run() {
							SG2DUnityNative.windowTouch(cApplication,
									eventType == MotionEvent.ACTION_MOVE ? 2
											: 4, pointerCount, touch);
						}
					});
				}
				break;
			}

			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN: {
				// A down sends only the pointer that changed, taken from getActionIndex. It also
				// records that pointer's position, so a later move at the same spot is suppressed.
				updatePointerPosition(event, getterIndex);
				makeTouchPointData(touch, 0, event, getterIndex);

				queueGLThreadEvent(new Runnable() {
					@Override
					public void run() {
						if (cApplication != 0) {
							SG2DUnityNative.windowTouch(cApplication, 1, 1, touch);
						}
					}
				});
				break;
			}

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP: {
				// The pointer's entry is dropped, so if its id is reused later it counts as new
				// and its first move is always sent.
				removePointerPosition(event, getterIndex);

				makeTouchPointData(touch, 0, event, getterIndex);

				queueGLThreadEvent(new Runnable() {
					@Override
					public void run() {
						if (cApplication != 0) {
							SG2DUnityNative.windowTouch(cApplication, 3, 1, touch);
						}
					}
				});
				break;
			}

			default:
				break;
			}
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Returns true when the pointer is new or has moved. For example, with id 1 recorded at
	 * (100,200), a sample at (100,200) returns false, while (101,200) updates the stored Point in
	 * place and returns true.
	 */
	private boolean updatePointerPosition(MotionEvent event, int getterIndex) {
		// Id (0 for no touch) and touch position table.
		boolean positionChanged = false;

		int id = event.getPointerId(getterIndex) + 1;
		int x = (int) event.getX(getterIndex);
		int y = (int) event.getY(getterIndex);

		Point value = mPointerPositionMap.get(id);
		if (value == null) {
			Point point = new Point(x, y);
			mPointerPositionMap.put(id, point);
			positionChanged = true;
		} else {
			if (value.x != x || value.y != y) {
				value.x = x;
				value.y = y;

				positionChanged = true;
			}
		}

		return positionChanged;
	}

	private void removePointerPosition(MotionEvent event, int getterIndex) {
		int id = event.getPointerId(getterIndex) + 1;
		mPointerPositionMap.remove(id);
	}

	// ----------------------------------------------------------

	public void onKeyEvent(KeyEvent event) {
		final int iKeyAction = event.getAction();
		final int iKeyCode = event.getKeyCode();
		final int iKeyScanCode = event.getScanCode();

		final int iMetaState = event.getMetaState();

		// The modifier is a bit sum of Ctrl = 1, Shift = 2 and Alt = 4. For example, Ctrl+Shift
		// gives 3.
		int iModifier = 0;

		if ((iMetaState & KeyEvent.META_CTRL_ON) != 0) {
			iModifier++;
		}
		if ((iMetaState & KeyEvent.META_SHIFT_ON) != 0) {
			iModifier += 2;
		}
		if ((iMetaState & KeyEvent.META_ALT_ON) != 0) {
			iModifier += 4;
		}

		if (iKeyAction == KeyEvent.ACTION_DOWN) {
			final int iModifier1 = iModifier;

			queueGLThreadEvent(new Runnable() {
				@Override
				public void run() {
					if (cApplication != 0) {
						SG2DUnityNative.windowKeyEvent(cApplication, 1, iKeyCode,
								iKeyScanCode, iModifier1);
					}
				}
			});
		} else if (iKeyAction == KeyEvent.ACTION_UP) {
			final int iModifier2 = iModifier;

			queueGLThreadEvent(new Runnable() {
				@Override
				public void run() {
					if (cApplication != 0) {
						SG2DUnityNative.windowKeyEvent(cApplication, 2, iKeyCode,
								iKeyScanCode, iModifier2);
					}
				}
			});
		}
	}

	// Key Event.
	// Invoked first.
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Keyboard-source keys go to onKeyEvent and then on to the superclass. Gamepad-source down
		// and up events are sent as joystick events 2 and 3 and consumed. A source with both bits
		// set takes both branches.
		int iSource = event.getSource();

		// Key Board key.
		if ((iSource & InputDevice.SOURCE_KEYBOARD) == InputDevice.SOURCE_KEYBOARD) {
			int iKeyAction = event.getAction();
			if (iKeyAction == KeyEvent.ACTION_DOWN
					|| iKeyAction == KeyEvent.ACTION_UP) {
				onKeyEvent(event);
			}
		}

		// JoyPad Key.
		if ((iSource & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD) {
			final String sDeviceID;

			// getDescriptor needs API 16. Older devices identify the pad by its numeric device id
			// instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				sDeviceID = event.getDevice().getDescriptor();
			} else {
				sDeviceID = String.valueOf(event.getDevice().getId());
			}

			final int iKeyCode = event.getKeyCode();

			int iKeyAction = event.getAction();
			if (iKeyAction == KeyEvent.ACTION_DOWN) {
				queueGLThreadEvent(new Runnable() {
					@Override
					public void run() {
						if (cApplication != 0) {
							SG2DUnityNative.windowJoystickEvent(cApplication, sDeviceID,
									2, 0, 0, iKeyCode);
						}
					}
				});
				return true;
			} else if (iKeyAction == KeyEvent.ACTION_UP) {
				// With the overlay path active, releasing BACK on a gamepad closes the overlay
				// instead of being sent to the engine.
				if (UseAndroidEdit && mInputViewCollector != null)
					if (iKeyCode == KeyEvent.KEYCODE_BACK) {
						mInputViewCollector.hide();
						mInputViewCollector = null;
						return true;
					}
				queueGLThreadEvent(new Runnable() {
					@Override
					public void run() {
						if (cApplication != 0) {
							SG2DUnityNative.windowJoystickEvent(cApplication, sDeviceID,
									3, 0, 0, iKeyCode);
						}
					}
				});
				return true;
			}
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		((Activity) mContext).onKeyDown(keyCode, event);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		((Activity) mContext).onKeyUp(keyCode, event);
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return super.onKeyMultiple(keyCode, repeatCount, event);
	}

	// Input Key Map list.
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		// The IME reads the keyboard and return types as they stand now. showKeyboard stores them
		// and then calls restartInput, so a new connection picks up changed values.
		outAttrs.imeOptions = outAttrs.imeOptions
				| getCurrentInputImeOptions();
		outAttrs.inputType = getCurrentInputType();
		outAttrs.actionId = getCurrentInputActionId();
		return new MyInputConnection(this, true);
	}

	private void runOnUiThread(Runnable runnable) {
		if (mContext instanceof Activity) {
			((Activity) mContext).runOnUiThread(runnable);
		} else {
			Log.d("SG2DUnity", "Not running Unity from an Activity; ignored...");
		}
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {

		// Only joystick moves are handled in this branch. The left stick's X and Y axes are sent
		// as joystick event 1 with key code 0, and the event still goes to the superclass.
		if ((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) == InputDevice.SOURCE_CLASS_JOYSTICK
				&& event.getAction() == MotionEvent.ACTION_MOVE) {
			// Here we process the left joystick X and Y axis values.
			final String sDeviceID;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				sDeviceID = event.getDevice().getDescriptor();
			} else {
				sDeviceID = String.valueOf(event.getDevice().getId());
			}

			final float x = event
					.getAxisValue(MotionEvent.AXIS_X);
			final float y = event
					.getAxisValue(MotionEvent.AXIS_Y);

			queueGLThreadEvent(new Runnable() {
				@Override
				public void run() {

					SG2DUnityNative.windowJoystickEvent(cApplication, sDeviceID,
							1, x, y, 0);

				}
			});

			return super.onGenericMotionEvent(event);
		}

		// Mouse hover is sent as pointer event 1 with x and y, and a vertical scroll as pointer
		// event 2 carrying only the scroll amount.
		if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) == InputDevice.SOURCE_CLASS_POINTER) {
			if (event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
				final float x = event.getX();
				final float y = event.getY();

				queueGLThreadEvent(new Runnable() {
					@Override
					public void run() {
						SG2DUnityNative.windowPointer(cApplication, 1, x, y, 0);
					}
				});

				return super.onGenericMotionEvent(event);

			} else if (event.getAction() == MotionEvent.ACTION_SCROLL) {
				final float vScroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);

				queueGLThreadEvent(new Runnable() {
					@Override
					public void run() {
						SG2DUnityNative.windowPointer(cApplication, 2, 0, 0, vScroll);
					}
				});

				return super.onGenericMotionEvent(event);
			}
		}

		return super.onGenericMotionEvent(event);
	}

	/**
	 * All work runs on the UI thread and stops if this view cannot take focus. The keyboard and
	 * return types are stored before either path runs, so both the overlay and
	 * onCreateInputConnection see them.
	 */
	public void showKeyboard(final boolean show_keyboard, final int x,
			final int y, final int width, final int height,
			final String szText, final boolean adaptive_keyboard,
			final int keyboardType, final int returnType) {

		final SG2DUnityPlayer self = this;
		runOnUiThread(new Runnable() {
			// 一些方法必须在UI进程执行
			@Override
			public void run() {
				if (!self.requestFocus())
					return;
				mKeyboardType = keyboardType;
				mReturnType = returnType;
				if (UseAndroidEdit) {
					if (show_keyboard) {
						onInitText();
						// A new collector is built only when none is open. A repeated show request
						// keeps the current overlay and its text.
						if (mInputViewCollector == null) {
							Activity activity = (Activity) mContext;

							mInputViewCollector = new InputViewCollector(
									activity, self, szText);
							mInputViewCollector.show();
						}
					} else {
						if (mInputViewCollector != null) {
							mInputViewCollector.hide();
							mInputViewCollector = null;
						}
					}
				} else {
					InputMethodManager InputMgr = (InputMethodManager) getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (show_keyboard) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
							InputMgr.viewClicked(self);
						}
						if (InputMgr.showSoftInput(self, 0)) {

							// One adjuster is created and started on the first successful show and
							// then reused. Later calls only replace its input rectangle and mode.
							if (mInputViewAdjuster == null) {
								mInputViewAdjuster = new InputViewAdjuster(self);
								mInputViewAdjuster.start();
							}

							mInputViewAdjuster.setInputRect(x, y
									+ mContentTopHeight, width, height,
									adaptive_keyboard);
							// Restarting input makes the IME ask onCreateInputConnection again, so
							// the new keyboard and return types take effect.
							InputMgr.restartInput(self);
						} else {
							Log.w(TAG, "can not show keyBoard");
						}
					} else {
						// Hiding the IME leaves the adjuster running, so it keeps checking the
						// visible frame.
						InputMgr.hideSoftInputFromWindow(getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
			}
		});
	}

	public void setFrameRate(int rate) {

	}

	// Input time choice.
	private static class InputViewAdjuster extends CountDownTimer {
		/**
		 * Ticks every 500 ms for Integer.MAX_VALUE milliseconds. In adaptive mode it shifts the
		 * player so the input rectangle stays above the keyboard. Otherwise it reports each change
		 * in keyboard height to the engine.
		 */
		private Rect mInputRect;
		private Rect mViewVisibleRect;
		private boolean mAdaptiveKeyboard;
		private int mKeyboardHeight;
		private SG2DUnityPlayer mPlayer;

		public InputViewAdjuster(SG2DUnityPlayer player) {
			super(Integer.MAX_VALUE, 500);
			mPlayer = player;
			mInputRect = new Rect();
			mViewVisibleRect = new Rect();
			mAdaptiveKeyboard = true;
			mKeyboardHeight = 0;
		}

		@SuppressLint("NewApi")
		private int getViewY() {
			// From API 11 the view's y position is used. Earlier versions keep the offset in the
			// top margin instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				return (int) mPlayer.getY();
			}

			ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) mPlayer
					.getLayoutParams();
			if (mp != null)
				return mp.topMargin;
			return 0;
		}

		@SuppressLint("NewApi")
		private void setViewY(int y) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				mPlayer.setY(y);
			} else {
				ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) mPlayer
						.getLayoutParams();
				// The bottom margin is set to -y alongside the top margin, so the view moves
				// without changing its height.
				mp.setMargins(mp.leftMargin, y, mp.rightMargin, -y);
				mPlayer.setLayoutParams(mp);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mPlayer.getWindowVisibleDisplayFrame(mViewVisibleRect);
			// The keyboard height is taken as the part of the player's height not covered by the
			// visible window frame.
			int currentHeight = mPlayer.getHeight()
					- mViewVisibleRect.height();
			if (mAdaptiveKeyboard) {
				mKeyboardHeight = currentHeight;
				int offsetY = 0;
				// The view moves up only by the amount the input rectangle's bottom falls below
				// the visible frame. For example, a visible bottom of 1200 against an input bottom
				// of 1350 gives an offset of -150. Once the rectangle fits again, the offset
				// returns to 0.
				if (mViewVisibleRect.bottom < mInputRect.bottom) {
					offsetY = mViewVisibleRect.bottom - mInputRect.bottom;
				}
				if (offsetY != getViewY()) {
					setViewY(offsetY);
				}
			} else {
				// Only a change is reported, so steady ticks queue nothing.
				if (currentHeight != mKeyboardHeight) {
					mKeyboardHeight = currentHeight;
					final int newKeyboardHeight = currentHeight;
					final int visibleHeight = mViewVisibleRect.bottom - mViewVisibleRect.top;
					final int visibleWidth = mViewVisibleRect.width();
					Runnable runnable = new Runnable() {
						@Override
						public void run() {
							SG2DUnityNative.windowKeyboardRegionChange(
									mPlayer.cApplication, 0, visibleHeight,
									visibleWidth,
									newKeyboardHeight);
						}
					};
					mPlayer.queueGLThreadEvent(runnable);
				}
			}
		}

		@Override
		public void onFinish() {

		}

		public void setInputRect(int x, int y, int width, int height,
				boolean adaptive_keyboard) {
			mInputRect.set(x, y, x + width, y + height);
			mAdaptiveKeyboard = adaptive_keyboard;
			// Resetting the stored height makes the next non-adaptive tick report the current
			// keyboard region even if its height has not changed.
			mKeyboardHeight = 0;
		}
	}

	// ..............................................................................
	// Keyboard Type
	private int mKeyboardType;
	// ..............................................................................
	// Return Type
	private int mReturnType;
	// ..............................................................................

}
