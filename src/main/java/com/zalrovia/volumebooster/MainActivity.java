/*
 * Lets the user set seven Android audio streams (alarm, DTMF, music, notification, ring, system
 * and voice call) from sliders, push any of them to its maximum, or keep all seven at their
 * maximum through a toggle. onCreate wires each slider and button to the shared AudioManager
 * service, plays a bundled clip for testing, and starts a background thread. Once a second, that
 * thread re-applies the maximum volumes while the toggle flag is set, and it always resyncs the
 * sliders through actualizar. The Boostear task only shows a progress dialog naming the streams;
 * the volume itself is set by the caller before the task starts. Banner and interstitial ads are
 * loaded at startup, and the interstitial is shown on the first touch and on back press.
 */
package com.zalrovia.volumebooster;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.normedor.booster.appsim.R;

@SuppressLint("ClickableViewAccessibility")
public class MainActivity extends ActionBarActivity implements OnSeekBarChangeListener{
	/**
	 * All seven fields hold the same audio service returned by getSystemService; they are kept
	 * apart only to match each slider.
	 */
	AudioManager adAlarma, adDTMF, adVolumen, adNotificacion, adRing, adSistema, adLlamada;
	SeekBar sbAlarma, sbDTMF, sbVolumen, sbNotificacion, sbRing, sbSistema, sbLlamada;
	Button bAlarma, bDTMF, bVolumen, bNotificacion, bRing, bSistema, bLlamada, bComenzar, bVerificar;
	/**
	 * Toggle read by the background loop: true means every stream is forced back to its maximum
	 * each second.
	 */
	Boolean presionado;
    MediaPlayer audio;
    LinearLayout LayCuerpo;
    private InterstitialAd interstitialAd;
    /**
     * Set once the interstitial has been shown from a touch, so that touching the body shows it at
     * most once.
     */
    Boolean primerinter = false;
    Thread thread;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		bComenzar = (Button) findViewById(R.id.bComenzar);  
		bVerificar = (Button) findViewById(R.id.bVerificar);
        audio = MediaPlayer.create(this,R.raw.audio);
		presionado = false;
        LayCuerpo = (LinearLayout) findViewById(R.id.LayCuerpo);
        // Returning true consumes every touch on the body layout, whether or not an ad is shown.
        LayCuerpo.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch( View v, MotionEvent event ) {
                if( interstitialAd.isLoaded() && !primerinter) {
                    displayInterstitial();

                    primerinter = true;
                }
                return true;
            }

        });
		//---SLIDER ALARMA---
		adAlarma = (AudioManager) getSystemService(Context.AUDIO_SERVICE);  
		sbAlarma = (SeekBar)findViewById(R.id.sbAlarma);  		
		// The maximum is read once and captured as a final local, so the click handler and the
		// background loop reuse it; for example, a stream with maximum 7 gets a slider range of 0
		// to 7.
		final int maxAlarma = adAlarma.getStreamMaxVolume(AudioManager.STREAM_ALARM);  
		sbAlarma.setMax(maxAlarma);  
		sbAlarma.setOnSeekBarChangeListener(this);  
		//---ALARMA---
		bAlarma = (Button) findViewById(R.id.bAlarma);		
		bAlarma.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
                adAlarma.setStreamVolume(AudioManager.STREAM_ALARM, maxAlarma, 0);
                // The task index picks the stream name shown in the dialog: 1 to 7 map to
                // Volumenes[0] to Volumenes[6], and 0 means all of them.
                new Boostear(1).execute();
			}
		});
		//---SLIDER DTMF---
		adDTMF = (AudioManager) getSystemService(Context.AUDIO_SERVICE);  
		sbDTMF = (SeekBar)findViewById(R.id.sbDTMF);  
		final int maxDTMF = adDTMF.getStreamMaxVolume(AudioManager.STREAM_DTMF);  
		sbDTMF.setMax(maxDTMF);  
		sbDTMF.setOnSeekBarChangeListener(this);  
		//---DTMF---
		bDTMF = (Button) findViewById(R.id.bDTMF);
		bDTMF.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                adDTMF.setStreamVolume(AudioManager.STREAM_DTMF, maxDTMF, 0);
                new Boostear(2).execute();
			}
		});
		//---SLIDER VOLUMEN---
		adVolumen = (AudioManager) getSystemService(Context.AUDIO_SERVICE);  
		sbVolumen = (SeekBar)findViewById(R.id.sbVolume);  
		final int maxVolumen = adVolumen.getStreamMaxVolume(AudioManager.STREAM_MUSIC);  
		sbVolumen.setMax(maxVolumen);  
		sbVolumen.setOnSeekBarChangeListener(this);  
		//---VOLUMEN---
		bVolumen = (Button) findViewById(R.id.bVolumen);	
		bVolumen.setOnClickListener(new OnClickListener() {
			@Override 
			public void onClick(View v) {
                adVolumen.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolumen, 0);
                new Boostear(3).execute();
			}
		});
		//---SLIDER NOTIFICACION---
		adNotificacion = (AudioManager) getSystemService(Context.AUDIO_SERVICE);  
		sbNotificacion = (SeekBar)findViewById(R.id.sbNotificacion);  
		final int maxNotificacion = adNotificacion.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);  
		sbNotificacion.setMax(maxNotificacion);  
		sbNotificacion.setOnSeekBarChangeListener(this);  
		//---NOTIFICACION---
		bNotificacion = (Button) findViewById(R.id.bNotificacion);
		bNotificacion.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                adNotificacion.setStreamVolume(AudioManager.STREAM_NOTIFICATION, maxNotificacion, 0);
                new Boostear(4).execute();
			}
		});
		//---SLIDER RING---
		adRing = (AudioManager) getSystemService(Context.AUDIO_SERVICE);  
		sbRing = (SeekBar)findViewById(R.id.sbRing);  
		final int maxRing = adRing.getStreamMaxVolume(AudioManager.STREAM_RING);  
		sbRing.setMax(maxRing);  
		sbRing.setOnSeekBarChangeListener(this);  
		//---RING---
		bRing = (Button) findViewById(R.id.bRing);
		bRing.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                adRing.setStreamVolume(AudioManager.STREAM_RING, maxRing, 0);
                new Boostear(5).execute();
			}
		});
		//---SLIDER SISTEMA---
		adSistema = (AudioManager) getSystemService(Context.AUDIO_SERVICE);  
		sbSistema = (SeekBar)findViewById(R.id.sbSistema);  
		final int maxSistema = adSistema.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);  
		sbSistema.setMax(maxSistema);  
		sbSistema.setOnSeekBarChangeListener(this);  
		//---SISTEMA---
		bSistema = (Button) findViewById(R.id.bSistema);
		bSistema.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                adSistema.setStreamVolume(AudioManager.STREAM_SYSTEM, maxSistema, 0);
                new Boostear(6).execute();
			}
		});
		//---SLIDER LLAMADA---
		adLlamada = (AudioManager) getSystemService(Context.AUDIO_SERVICE);  
		sbLlamada = (SeekBar)findViewById(R.id.sbLlamada);  
		final int maxLlamada = adNotificacion.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);  
		sbLlamada.setMax(maxLlamada);  
		sbLlamada.setOnSeekBarChangeListener(this);  
		//---LLAMADA---
		bLlamada = (Button) findViewById(R.id.bLlamada);
		bLlamada.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                adLlamada.setStreamVolume(AudioManager.STREAM_VOICE_CALL, maxLlamada, 0);
                new Boostear(7).execute();
			}
		});
		//---Boton Iniciar---
		bComenzar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!presionado){
                    // Starting runs the full seven-step dialog, and the flag makes the background
                    // loop enforce maximum volumes from its next pass on; stopping only clears the
                    // flag, so volumes stay where they are.
                    new Boostear(0).execute();bComenzar.setText("Stop Booster");presionado = true;
				}
				else{
                    bComenzar.setText("Start Booster");presionado = false;
				}
			}
		});
		//---Boton Verificar---
		bVerificar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A toggle for the test clip: while it plays the button pauses it, otherwise it
				// rewinds to the start so each check plays from the beginning.
				if (audio.isPlaying()){
					audio.pause();bVerificar.setText(R.string.verificar);}
				else {
					audio.seekTo(0);
					audio.start();
					bVerificar.setText(R.string.detener);
				}
			}
		});
		thread = new Thread(){
			public void run(){
				try {
					// Runs until interrupted; the interrupt lands either during sleep or at the
					// next sleep call, and either way the catch ends the loop.
					while (true){
						if (presionado){
						    adAlarma.setStreamVolume(AudioManager.STREAM_ALARM, maxAlarma, 0);
						    adDTMF.setStreamVolume(AudioManager.STREAM_DTMF, maxDTMF, 0);
						    adVolumen.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolumen, 0);
						    adNotificacion.setStreamVolume(AudioManager.STREAM_NOTIFICATION, maxNotificacion, 0);
						    adRing.setStreamVolume(AudioManager.STREAM_RING, maxRing, 0);
						    adSistema.setStreamVolume(AudioManager.STREAM_SYSTEM, maxSistema, 0);
						    adLlamada.setStreamVolume(AudioManager.STREAM_VOICE_CALL, maxLlamada, 0);
					   }
						// Called on every pass, even when the flag is off, so sliders follow
						// volume changes made outside the app within about a second.
						actualizar();
						sleep(1000);
					}				
				}catch(InterruptedException e){e.printStackTrace();
				}
			}
		};
		thread.start();
         // The banner is built in code and added to the adLayout container instead of being
         // declared in the layout.
         AdView adView = new AdView(this);
         adView.setAdSize(AdSize.SMART_BANNER);
         adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
         LinearLayout layout = (LinearLayout)findViewById(R.id.adLayout);
         layout.addView(adView);
         AdRequest adRequest = new AdRequest.Builder().build();
         adView.loadAd(adRequest);
         //---INTERS---
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.inters_ad_unit_id));
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded(){
                super.onAdLoaded();
            }

            public void onAdClosed(){
                // A new interstitial is requested as soon as one closes, so a later back press can
                // show another.
                interstitialAd.loadAd(new AdRequest.Builder().build());
                super.onAdClosed();
            }
        });

        // The first request is asynchronous; until it loads, isLoaded is false, and both the touch
        // handler and displayInterstitial skip the ad.
        interstitialAd.loadAd(new AdRequest.Builder().build());
	}	
    @Override
	 public boolean onCreateOptionsMenu(Menu menu) {
			getMenuInflater().inflate(R.menu.menu_main, menu);
			return true;
		}@Override
		public void onBackPressed() { //Boton salir
			// The confirm dialog ends the activity only on the positive button; the negative
			// button just closes the dialog.
			AlertDialog.Builder AlertSeguro = new AlertDialog.Builder(this)
		    .setTitle(getResources().getString(R.string.salir))
		    .setMessage(getResources().getString(R.string.salirMensaje))
			
		    .setPositiveButton(getResources().getString(R.string.si),new DialogInterface.OnClickListener() {				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			})
		 
		    .setNegativeButton(getResources().getString(R.string.no),new DialogInterface.OnClickListener() {				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
		   AlertSeguro.show();
            // Runs right after the dialog is shown, so a loaded interstitial appears over the exit
            // prompt.
            displayInterstitial();
		}
		@Override
		protected void onResume() {
		    // Refreshes the sliders because stream volumes may have changed while the activity was
		    // in the background.
		    actualizar();
			super.onResume();
		}
		@Override
		protected void onDestroy() {
			audio.release();
			// Ends the background thread, at once or at its next sleep, so it no longer sets volumes
			// or views.
			thread.interrupt();
			super.onDestroy();
		}
		 
		@SuppressLint("NewApi")
		//----HW KEYS----
		public boolean dispatchKeyEvent(KeyEvent event){
			int action = event.getAction();
			int keyCode = event.getKeyCode();
			// The sliders are refreshed on both press and release of the volume keys. The refresh
			// happens before super handles the event, so the refresh on release picks up the
			// change made on press.
			switch (keyCode){
			case KeyEvent.KEYCODE_VOLUME_UP:
				if (action == KeyEvent.ACTION_DOWN) {actualizar();}
				if (action == KeyEvent.ACTION_UP) {actualizar();}
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if (action == KeyEvent.ACTION_DOWN) {actualizar();}
				if (action == KeyEvent.ACTION_UP) {actualizar();}
				break;
			default:
			}
			// The event is always passed on, so the system still changes the volume and handles
			// every other key as usual.
			return super.dispatchKeyEvent(event);
		}
		 
		//----ACTUALIZAR LOS SLIDER CON EL VOLUMEN ACTUAL----
		@SuppressLint("NewApi")
		public void actualizar(){
			// Each slider is set to its stream's current level. The result stays within range,
			// because each slider's max came from the same stream's getStreamMaxVolume.
			int actAlarma = adAlarma.getStreamVolume(AudioManager.STREAM_ALARM);
			sbAlarma.setProgress(actAlarma);
			int actDTMF = adDTMF.getStreamVolume(AudioManager.STREAM_DTMF);
			sbDTMF.setProgress(actDTMF);
			int actVolumen = adVolumen.getStreamVolume(AudioManager.STREAM_MUSIC);
			sbVolumen.setProgress(actVolumen);
			int actNoticicacion = adNotificacion.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
			sbNotificacion.setProgress(actNoticicacion);
			int actRing = adRing.getStreamVolume(AudioManager.STREAM_RING);
			sbRing.setProgress(actRing);
			int actSistema = adSistema.getStreamVolume(AudioManager.STREAM_SYSTEM);
			sbSistema.setProgress(actSistema);
			int actLlamada = adNotificacion.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
			sbLlamada.setProgress(actLlamada);
		}
		/**
		 * Applies progress to the matching stream whether the change came from the user or from
		 * code, since fromUser is not checked; then all sliders are re-read from the service.
		 */
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (seekBar==sbAlarma){adAlarma.setStreamVolume(AudioManager.STREAM_ALARM,progress, 0);}
			if (seekBar==sbDTMF){adDTMF.setStreamVolume(AudioManager.STREAM_DTMF,progress,0);}
			if (seekBar==sbVolumen){adVolumen.setStreamVolume(AudioManager.STREAM_MUSIC,progress, 0);}
			if (seekBar==sbNotificacion){adNotificacion.setStreamVolume(AudioManager.STREAM_NOTIFICATION,progress, 0);}
			if (seekBar==sbRing){adRing.setStreamVolume(AudioManager.STREAM_RING,progress, 0);}
			if (seekBar==sbSistema){adSistema.setStreamVolume(AudioManager.STREAM_SYSTEM,progress, 0);}
			if (seekBar==sbLlamada){adLlamada.setStreamVolume(AudioManager.STREAM_VOICE_CALL,progress, 0);}
			actualizar();	
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

    public void displayInterstitial(){
        if (interstitialAd.isLoaded()){
            interstitialAd.show();
        }
    }
    /**
     * Shows a progress dialog that steps through stream names, 300 ms apart, on the worker thread;
     * publishProgress hands each name to onProgressUpdate on the UI thread.
     */
    private class Boostear extends AsyncTask<String,String,String>{

        /**
         * Index of the stream to announce: 0 announces all seven in order, and 1 to 7 announce the
         * single stream at Volumenes[para - 1].
         */
        int para;
        ProgressDialog progress;
        /**
         * Names in the same order as the para values 1 to 7 used by the buttons.
         */
        String[] Volumenes = {"Alarm","DTMF","Music","Notification","Ring","System","Voice Call"};

        public Boostear(int para){
            this.para = para;
        }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progress = new ProgressDialog(MainActivity.this); //Crea un ProgressDialog
        progress.setMessage("Cargando");
        progress.show(); //Muestra el ProgressDialog
    }

    @Override
    protected String doInBackground(String... params) {

        // Each block runs when para is 0 or equals its own index, so para 0 takes about 7 × 300 =
        // 2100 ms and a single stream takes about 300 ms; any other value shows no name and
        // finishes at once.
        if (para == 0 || para == 1){
            publishProgress(Volumenes[0]); //Llama el metodo onProgressUpdate con el nombre del volumen
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        if (para == 0 || para == 2){
            publishProgress(Volumenes[1]); //Llama el metodo onProgressUpdate con el nombre del volumen
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        if (para == 0 || para == 3){
            publishProgress(Volumenes[2]); //Llama el metodo onProgressUpdate con el nombre del volumen
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        if (para == 0 || para == 4){
            publishProgress(Volumenes[3]); //Llama el metodo onProgressUpdate con el nombre del volumen
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        if (para == 0 || para == 5){
            publishProgress(Volumenes[4]); //Llama el metodo onProgressUpdate con el nombre del volumen
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (para == 0 || para == 6){
            publishProgress(Volumenes[5]); //Llama el metodo onProgressUpdate con el nombre del volumen
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (para == 0 || para == 7){
            publishProgress(Volumenes[6]); //Llama el metodo onProgressUpdate con el nombre del volumen
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(String... algo) { //Publica el mensaje en el progress
        super.onProgressUpdate();
        // Only the first published value is used, since each publishProgress call above passes a
        // single name.
        progress.setMessage("Boosting "+algo[0]+" Volume .. Please wait");
    }

    @Override
    protected void onPostExecute(String result) {
        // Re-reads the volumes into the sliders after the dialog steps, then closes the dialog
        // created in onPreExecute.
        super.onPostExecute(result);actualizar();progress.dismiss(); //Cierra el ProgressDialog
    }

}}
