package com.lorreno.lcsdk;

import com.lorreno.lc_common.download.DownloadListener;

/**
 * Download callbacks an app registers with LCSDK_Download. It adds nothing to DownloadListener.
 */
public interface LCSDK_DownloadListener extends DownloadListener {
}
