package com.zaldevo.base.download;

import com.jalnorio.download.DownloadService;

/**
 * The app's bound download service (MCDownloadHelper binds it); the work is DownloadService's.
 * Not to be confused with logic.service_.MCDownloadService, the download table's queries.
 */
public class MCDownloadService extends DownloadService {
}
