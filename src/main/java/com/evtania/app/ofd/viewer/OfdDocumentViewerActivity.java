/*
 * Screen that converts an OFD document to PDF through a bound service and then opens the result in
 * the PDF viewer. onCreateView reads the intent extras and sets up the progress layout.
 * onViewInitialized binds the service; once it connects, the status callback is registered and
 * conversion of the local document starts. Status reports are posted to the main looper and
 * handled there. onDestroy unregisters the callback, unbinds, and kills the process whose pid the
 * converter reported.
 */
package com.evtania.app.ofd.viewer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.os.RemoteException;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;

import com.evtania.app.R;
import com.evtania.app.base.view.UICompatActivity;
import com.evtania.app.ofd.IOfdFileConvertCallback;
import com.evtania.app.ofd.IOfdFileConverter;
import com.evtania.app.ofd.OfdFileConverterDeprecated;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.viewer.RhPDFViewerActivity;
import com.evtania.app.support.CustomFields;
import com.evtania.app.support.Params;
import com.evtania.app.support.RhLogger;
import com.evtania.app.utils.StringUtils;

import java.io.File;

/**
 * Binds to the OFD conversion service for the document in params and shows its status messages
 * until status 6 closes the screen, or status 11 hands the converted PDF on to the PDF viewer.
 */
public class OfdDocumentViewerActivity extends UICompatActivity {

  private ProgressBar contentProgressBar;
  private CustomFields customFields;
  private CustomFields customHeaders;
  private CustomFields customQueries;
  private AppCompatTextView progressLabel;
  protected Params params;
  private PDFSettings pdfSettings;
  private ProgressBar secondaryProgressBar;

  /**
   * Null until the service connects and again after it disconnects; onDestroy only talks to it
   * when it is non-null.
   */
  IOfdFileConverter converter = null;
  private boolean serviceBound = false;

  /**
   * The stub may be called off the main thread, so each status is posted to the main looper before
   * it touches views.
   */
  private IOfdFileConvertCallback converterCallback = new IOfdFileConvertCallback.ConvertCallbackStub() {

    @Override
    public void onStatusChanged(final int code, final String message) {
      new Handler(Looper.getMainLooper()).post(new Runnable() {
        @Override
        public void run() {
          handleConverterStatus(code, message);
        }
      });
    }
  };
  private ServiceConnection serviceConnection = new ServiceConnection() {

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
      converter = IOfdFileConverter.ConverterStub.asInterface(service);
      try {
        // The callback is registered before convert is called, so every status from this
        // conversion reaches the screen.
        converter.registerCallback(converterCallback);
        converter.registerProcessDeath(new Binder());
        converter.convert(params.getDocumentLocalAddress());
      } catch (RemoteException e) {
        // A remote failure in any of these three calls ends the screen with the exception's
        // message.
        finishWithMessage(e.getMessage());
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
      converter = null;
    }
  };

  @Override
  protected void onCreateView(Bundle savedInstanceState) {
    // When StringUtils.validString rejects the "events.prefix" extra (read with an empty default),
    // the screen finishes before anything else is read.
    if (!StringUtils.validString(getStringExtra("events.prefix", ""))) {
      finishWithMessage("无效的参数");
      return;
    }
    this.params = (Params) getParcelableExtra("DocumentParams");
    this.pdfSettings = (PDFSettings) getParcelableExtra("DocumentSettings");
    this.customFields = (CustomFields) getParcelableExtra("CustomFields");
    this.customHeaders = (CustomFields) getParcelableExtra("CustomHeaders");
    this.customQueries = (CustomFields) getParcelableExtra("CustomQueries");
    getBooleanExtra("DocumentDownloadChk", false);
    getBooleanExtra("DocumentUploadChk", false);

    if (null == this.params) {
      finishWithMessage("无效的参数");
      return;
    }

    // The views are looked up only after setContentView; updateProgress relies on all three.
    setContentView(R.layout.mosdk_ofd_viewer_main);
    this.contentProgressBar = findViewById(R.id.mosdk_ofd_reader_content_progressbar);
    this.secondaryProgressBar = findViewById(R.id.mosdk_ofd_reader_secondary_progressbar);
    this.progressLabel = findViewById(R.id.mosdk_ofd_reader_content_progress_label);
    setTitle("打开板式文档");
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    int pid = 0;
    if (null != converter) {
      try {
        converter.unregisterCallback(converterCallback);
        // The pid is read before unbinding, while the remote object is still reachable.
        pid = converter.getPid();
      } catch (RemoteException e) {
        e.printStackTrace();
      }
    }
    if (serviceBound) {
      serviceBound = false;
      unbindService(serviceConnection);
    }
    // A pid of 0 means there was no converter or the remote calls failed; nothing is killed then.
    if (pid != 0) {
      Process.killProcess(pid);
    }
  }

  @Override
  protected void onViewInitialized(Configuration newConfig) {
    super.onViewInitialized(newConfig);
    // The package limits the intent to this app, and the action selects the conversion service;
    // BIND_AUTO_CREATE starts the service if needed.
    Intent convert = new Intent(OfdFileConverterDeprecated.class.getName());
    convert.setPackage(getPackageName());
    convert.setAction("com.evtania.app.office.OFD_SERVICE");
    convert.putExtra("ResourceServer", pdfSettings.getResourceServer());
    bindService(convert, serviceConnection, Context.BIND_AUTO_CREATE);
    // Tells onDestroy that unbindService must be called.
    serviceBound = true;
  }

  @Override
  protected int overrideViewTheme() {
    return this.isNightModeEnabled() ? R.style.MOSDKAppTheme_OfdViewer_Dark : R.style.MOSDKAppTheme_OfdViewer;
  }

  private void handleConverterStatus(int code, String message) {
    RhLogger.i(code + ": " + message);
    // status 6 ends the viewer with the converter's message
    if (code == 6) {
      finishWithMessage(message);
    } else if (code == 11) {
      openConvertedDocument();
    } else {
      // Any other code shows the spinner with its message; an invalid message hides the label
      // instead.
      updateProgress(true, message);
    }
  }

  /**
   * Opens the PDF the converter made in the PDF viewer, with this screen's extras, and closes
   * this screen.
   */
  private void openConvertedDocument() {
    try {
      // The PDF path comes from the converter, and params are switched to a local PDF so the PDF
      // viewer opens that file.
      String pdfFile = converter.getResult();
      params.setDocumentLocalAddress(pdfFile);
      params.setRawFileType(Params.RawFileType.PDF);
      params.setSourceType(Params.SourceType.LOCAL);
      Intent intent = new Intent(this, RhPDFViewerActivity.class);
      // All original extras are copied first, then DocumentParams is replaced, so the updated
      // params win over the copied ones.
      intent.putExtras(getIntent());
      intent.putExtra("DocumentParams", params);
      intent.setDataAndType(Uri.fromFile(new File(pdfFile)), "application/pdf");
      startActivity(intent);
      // Finishing this screen runs onDestroy, which unbinds and kills the converter's process.
      finish();
    } catch (RemoteException e) {
      finishWithMessage(e.getMessage());
    }
  }

  private void updateProgress(final boolean visible, final String message) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        secondaryProgressBar.setVisibility(View.GONE);
        // INVISIBLE hides the bar but keeps its layout space, while the secondary bar is removed
        // from layout with GONE.
        contentProgressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (StringUtils.valid(message)) {
          progressLabel.setText(message);
          progressLabel.setVisibility(View.VISIBLE);
        } else {
          progressLabel.setVisibility(View.INVISIBLE);
        }
      }
    });
  }

}
