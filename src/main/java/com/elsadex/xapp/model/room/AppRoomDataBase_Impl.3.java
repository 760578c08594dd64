package com.elsadex.xapp.model.room;

import com.elsadex.xapp.common.dao.ProductFolderInfoDao;
import com.elsadex.xapp.common.dao.ProductFolderInfoDao_Impl;
import com.elsadex.xapp.model.dao.ActiveUserCountDao;
import com.elsadex.xapp.model.dao.ActiveUserCountDao_Impl;
import com.elsadex.xapp.model.dao.ActivityDao;
import com.elsadex.xapp.model.dao.ActivityDao_Impl;
import com.elsadex.xapp.model.dao.AnalyticsErrorEventDao;
import com.elsadex.xapp.model.dao.AnalyticsErrorEventDao_Impl;
import com.elsadex.xapp.model.dao.AnalyticsEventDao;
import com.elsadex.xapp.model.dao.AnalyticsEventDao_Impl;
import com.elsadex.xapp.model.dao.AppSettingInfoDao;
import com.elsadex.xapp.model.dao.AppSettingInfoDao_Impl;
import com.elsadex.xapp.model.dao.BackupRestoreInfoDao;
import com.elsadex.xapp.model.dao.BackupRestoreInfoDao_Impl;
import com.elsadex.xapp.model.dao.BulkTransferResultDao;
import com.elsadex.xapp.model.dao.BulkTransferResultDao_Impl;
import com.elsadex.xapp.model.dao.ConnectHistoryDao;
import com.elsadex.xapp.model.dao.ConnectHistoryDao_Impl;
import com.elsadex.xapp.model.dao.CopyHistoryInfoDao;
import com.elsadex.xapp.model.dao.CopyHistoryInfoDao_Impl;
import com.elsadex.xapp.model.dao.CurrentCardIndexInfoDao;
import com.elsadex.xapp.model.dao.CurrentCardIndexInfoDao_Impl;
import com.elsadex.xapp.model.dao.DownloadCameraFileInfoDao;
import com.elsadex.xapp.model.dao.DownloadCameraFileInfoDao_Impl;
import com.elsadex.xapp.model.dao.DownloadEquipmentFileInfoDao;
import com.elsadex.xapp.model.dao.DownloadEquipmentFileInfoDao_Impl;
import com.elsadex.xapp.model.dao.EquipmentDao;
import com.elsadex.xapp.model.dao.EquipmentDao_Impl;
import com.elsadex.xapp.model.dao.FilterInfoDao;
import com.elsadex.xapp.model.dao.FilterInfoDao_Impl;
import com.elsadex.xapp.model.dao.FirmwareInfoDao;
import com.elsadex.xapp.model.dao.FirmwareInfoDao_Impl;
import com.elsadex.xapp.model.dao.IPTCInfoDao;
import com.elsadex.xapp.model.dao.IPTCInfoDao_Impl;
import com.elsadex.xapp.model.dao.ImageTransferSaveResultDao;
import com.elsadex.xapp.model.dao.ImageTransferSaveResultDao_Impl;
import com.elsadex.xapp.model.dao.LastConnectCameraInfoDao;
import com.elsadex.xapp.model.dao.LastConnectCameraInfoDao_Impl;
import com.elsadex.xapp.model.dao.LocalContentsInfoDao;
import com.elsadex.xapp.model.dao.LocalContentsInfoDao_Impl;
import com.elsadex.xapp.model.dao.LogCacheInfoDao;
import com.elsadex.xapp.model.dao.LogCacheInfoDao_Impl;
import com.elsadex.xapp.model.dao.SurveyDao;
import com.elsadex.xapp.model.dao.SurveyDao_Impl;
import com.elsadex.xapp.model.dao.ThumbnailCashDataInfoDao;
import com.elsadex.xapp.model.dao.ThumbnailCashDataInfoDao_Impl;
import com.elsadex.xapp.model.dao.ThumbnailInfoDao;
import com.elsadex.xapp.model.dao.ThumbnailInfoDao_Impl;
import com.elsadex.xapp.model.dao.TimelineDao;
import com.elsadex.xapp.model.dao.TimelineDao_Impl;
import com.elsadex.xapp.model.dao.TimelineDetailDao;
import com.elsadex.xapp.model.dao.TimelineDetailDao_Impl;
import com.elsadex.xapp.model.dao.UploadErrorInfoDao;
import com.elsadex.xapp.model.dao.UploadErrorInfoDao_Impl;
import com.elsadex.xapp.model.dao.UsbSupportInfoDao;
import com.elsadex.xapp.model.dao.UsbSupportInfoDao_Impl;
import com.elsadex.xapp.model.dao.VitalDao;
import com.elsadex.xapp.model.dao.VitalDao_Impl;

/**
 * Lazily created DAO accessors, each holding a cached, volatile instance that is built
 * on first use inside a synchronized block.
 */
public final class AppRoomDataBase_Impl extends AppRoomDataBase {
  /**
   * Each DAO field is volatile so that a thread reading it outside the lock sees either null or a
   * fully constructed instance, never a partly built one. Dropping volatile would let the unlocked
   * fast-path check return an object whose constructor writes are not yet visible.
   */
  private volatile TimelineDao _timelineDao;

  private volatile TimelineDetailDao _timelineDetailDao;

  private volatile ActivityDao _activityDao;

  private volatile CopyHistoryInfoDao _copyHistoryInfoDao;

  private volatile AppSettingInfoDao _appSettingInfoDao;

  private volatile ThumbnailCashDataInfoDao _thumbnailCashDataInfoDao;

  private volatile BackupRestoreInfoDao _backupRestoreInfoDao;

  private volatile ProductFolderInfoDao _productFolderInfoDao;

  private volatile CurrentCardIndexInfoDao _currentCardIndexInfoDao;

  private volatile LastConnectCameraInfoDao _lastConnectCameraInfoDao;

  private volatile LogCacheInfoDao _logCacheInfoDao;

  private volatile FirmwareInfoDao _firmwareInfoDao;

  private volatile ThumbnailInfoDao _thumbnailInfoDao;

  private volatile UploadErrorInfoDao _uploadErrorInfoDao;

  private volatile DownloadCameraFileInfoDao _downloadCameraFileInfoDao;

  private volatile ConnectHistoryDao _connectHistoryDao;

  private volatile IPTCInfoDao _iPTCInfoDao;

  private volatile EquipmentDao _equipmentDao;

  private volatile VitalDao _vitalDao;

  private volatile DownloadEquipmentFileInfoDao _downloadEquipmentFileInfoDao;

  private volatile FilterInfoDao _filterInfoDao;

  private volatile UsbSupportInfoDao _usbSupportInfoDao;

  private volatile LocalContentsInfoDao _localContentsInfoDao;

  private volatile AnalyticsEventDao _analyticsEventDao;

  private volatile AnalyticsErrorEventDao _analyticsErrorEventDao;

  private volatile ActiveUserCountDao _activeUserCountDao;

  private volatile SurveyDao _surveyDao;

  private volatile BulkTransferResultDao _bulkTransferResultDao;

  private volatile ImageTransferSaveResultDao _imageTransferSaveResultDao;

  /**
   * All accessors below follow the same double-checked pattern. A non-null field is returned
   * without locking. A null field is re-checked under the lock on this database instance, so at
   * most one DAO of each kind is ever created per database, even when several threads race on
   * first use.
   */
  @Override
  public TimelineDao timelineDao() {
    // This first read is the lock-free fast path that every call after the first takes. It is
    // correct only because the field is volatile.
    if (_timelineDao != null) {
      return _timelineDao;
    } else {
      // The lock is the database object itself, shared by every accessor here. Two threads
      // creating different DAOs for the first time therefore wait on each other briefly, but only
      // during creation.
      synchronized(this) {
        // This second check is what makes the pattern correct. A thread that waited on the lock
        // while another created the DAO finds the field already set and reuses it instead of
        // building a second instance.
        if(_timelineDao == null) {
          // Each DAO receives this database, so all DAO instances share one underlying database.
          // Once assigned, the field is never reset in this class, so callers may cache the
          // returned reference.
          _timelineDao = new TimelineDao_Impl(this);
        }
        // The return sits inside the synchronized block, so the value returned is the one seen
        // under the lock, whether this thread created it or another one did.
        return _timelineDao;
      }
    }
  }

  @Override
  public TimelineDetailDao timelineDetailDao() {
    if (_timelineDetailDao != null) {
      return _timelineDetailDao;
    } else {
      synchronized(this) {
        if(_timelineDetailDao == null) {
          _timelineDetailDao = new TimelineDetailDao_Impl(this);
        }
        return _timelineDetailDao;
      }
    }
  }

  @Override
  public ActivityDao activityDao() {
    if (_activityDao != null) {
      return _activityDao;
    } else {
      synchronized(this) {
        if(_activityDao == null) {
          _activityDao = new ActivityDao_Impl(this);
        }
        return _activityDao;
      }
    }
  }

  @Override
  public CopyHistoryInfoDao copyHistoryInfoDao() {
    if (_copyHistoryInfoDao != null) {
      return _copyHistoryInfoDao;
    } else {
      synchronized(this) {
        if(_copyHistoryInfoDao == null) {
          _copyHistoryInfoDao = new CopyHistoryInfoDao_Impl(this);
        }
        return _copyHistoryInfoDao;
      }
    }
  }

  @Override
  public AppSettingInfoDao appSettingInfoDao() {
    if (_appSettingInfoDao != null) {
      return _appSettingInfoDao;
    } else {
      synchronized(this) {
        if(_appSettingInfoDao == null) {
          _appSettingInfoDao = new AppSettingInfoDao_Impl(this);
        }
        return _appSettingInfoDao;
      }
    }
  }

  @Override
  public ThumbnailCashDataInfoDao thumbnailCashDataInfoDao() {
    if (_thumbnailCashDataInfoDao != null) {
      return _thumbnailCashDataInfoDao;
    } else {
      synchronized(this) {
        if(_thumbnailCashDataInfoDao == null) {
          _thumbnailCashDataInfoDao = new ThumbnailCashDataInfoDao_Impl(this);
        }
        return _thumbnailCashDataInfoDao;
      }
    }
  }

  @Override
  public BackupRestoreInfoDao backupRestoreInfoDao() {
    if (_backupRestoreInfoDao != null) {
      return _backupRestoreInfoDao;
    } else {
      synchronized(this) {
        if(_backupRestoreInfoDao == null) {
          _backupRestoreInfoDao = new BackupRestoreInfoDao_Impl(this);
        }
        return _backupRestoreInfoDao;
      }
    }
  }

  /**
   * This DAO comes from a different package than the others, but it is cached and created the same
   * way.
   */
  @Override
  public ProductFolderInfoDao productFolderInfoDao() {
    if (_productFolderInfoDao != null) {
      return _productFolderInfoDao;
    } else {
      synchronized(this) {
        if(_productFolderInfoDao == null) {
          _productFolderInfoDao = new ProductFolderInfoDao_Impl(this);
        }
        return _productFolderInfoDao;
      }
    }
  }

  @Override
  public CurrentCardIndexInfoDao currentCardIndexInfoDao() {
    if (_currentCardIndexInfoDao != null) {
      return _currentCardIndexInfoDao;
    } else {
      synchronized(this) {
        if(_currentCardIndexInfoDao == null) {
          _currentCardIndexInfoDao = new CurrentCardIndexInfoDao_Impl(this);
        }
        return _currentCardIndexInfoDao;
      }
    }
  }

  @Override
  public LastConnectCameraInfoDao lastConnectCameraInfoDao() {
    if (_lastConnectCameraInfoDao != null) {
      return _lastConnectCameraInfoDao;
    } else {
      synchronized(this) {
        if(_lastConnectCameraInfoDao == null) {
          _lastConnectCameraInfoDao = new LastConnectCameraInfoDao_Impl(this);
        }
        return _lastConnectCameraInfoDao;
      }
    }
  }

  @Override
  public LogCacheInfoDao logCacheInfoDao() {
    if (_logCacheInfoDao != null) {
      return _logCacheInfoDao;
    } else {
      synchronized(this) {
        if(_logCacheInfoDao == null) {
          _logCacheInfoDao = new LogCacheInfoDao_Impl(this);
        }
        return _logCacheInfoDao;
      }
    }
  }

  @Override
  public FirmwareInfoDao firmwareInfoDao() {
    if (_firmwareInfoDao != null) {
      return _firmwareInfoDao;
    } else {
      synchronized(this) {
        if(_firmwareInfoDao == null) {
          _firmwareInfoDao = new FirmwareInfoDao_Impl(this);
        }
        return _firmwareInfoDao;
      }
    }
  }

  @Override
  public ThumbnailInfoDao thumbnailInfoDao() {
    if (_thumbnailInfoDao != null) {
      return _thumbnailInfoDao;
    } else {
      synchronized(this) {
        if(_thumbnailInfoDao == null) {
          _thumbnailInfoDao = new ThumbnailInfoDao_Impl(this);
        }
        return _thumbnailInfoDao;
      }
    }
  }

  @Override
  public UploadErrorInfoDao uploadErrorInfoDao() {
    if (_uploadErrorInfoDao != null) {
      return _uploadErrorInfoDao;
    } else {
      synchronized(this) {
        if(_uploadErrorInfoDao == null) {
          _uploadErrorInfoDao = new UploadErrorInfoDao_Impl(this);
        }
        return _uploadErrorInfoDao;
      }
    }
  }

  @Override
  public DownloadCameraFileInfoDao downloadCameraFileInfoDao() {
    if (_downloadCameraFileInfoDao != null) {
      return _downloadCameraFileInfoDao;
    } else {
      synchronized(this) {
        if(_downloadCameraFileInfoDao == null) {
          _downloadCameraFileInfoDao = new DownloadCameraFileInfoDao_Impl(this);
        }
        return _downloadCameraFileInfoDao;
      }
    }
  }

  @Override
  public ConnectHistoryDao connectHistoryDao() {
    if (_connectHistoryDao != null) {
      return _connectHistoryDao;
    } else {
      synchronized(this) {
        if(_connectHistoryDao == null) {
          _connectHistoryDao = new ConnectHistoryDao_Impl(this);
        }
        return _connectHistoryDao;
      }
    }
  }

  /**
   * The accessor name and the field name spell the acronym differently. Each pair is matched in
   * this method, so renaming one side must keep this accessor reading and writing the same field.
   */
  @Override
  public IPTCInfoDao iptcInfoDao() {
    if (_iPTCInfoDao != null) {
      return _iPTCInfoDao;
    } else {
      synchronized(this) {
        if(_iPTCInfoDao == null) {
          _iPTCInfoDao = new IPTCInfoDao_Impl(this);
        }
        return _iPTCInfoDao;
      }
    }
  }

  @Override
  public EquipmentDao equipmentDao() {
    if (_equipmentDao != null) {
      return _equipmentDao;
    } else {
      synchronized(this) {
        if(_equipmentDao == null) {
          _equipmentDao = new EquipmentDao_Impl(this);
        }
        return _equipmentDao;
      }
    }
  }

  @Override
  public VitalDao vitalDao() {
    if (_vitalDao != null) {
      return _vitalDao;
    } else {
      synchronized(this) {
        if(_vitalDao == null) {
          _vitalDao = new VitalDao_Impl(this);
        }
        return _vitalDao;
      }
    }
  }

  @Override
  public DownloadEquipmentFileInfoDao downloadEquipmentFileInfoDao() {
    if (_downloadEquipmentFileInfoDao != null) {
      return _downloadEquipmentFileInfoDao;
    } else {
      synchronized(this) {
        if(_downloadEquipmentFileInfoDao == null) {
          _downloadEquipmentFileInfoDao = new DownloadEquipmentFileInfoDao_Impl(this);
        }
        return _downloadEquipmentFileInfoDao;
      }
    }
  }

  @Override
  public FilterInfoDao filterInfoDao() {
    if (_filterInfoDao != null) {
      return _filterInfoDao;
    } else {
      synchronized(this) {
        if(_filterInfoDao == null) {
          _filterInfoDao = new FilterInfoDao_Impl(this);
        }
        return _filterInfoDao;
      }
    }
  }

  @Override
  public UsbSupportInfoDao usbSupportInfoDao() {
    if (_usbSupportInfoDao != null) {
      return _usbSupportInfoDao;
    } else {
      synchronized(this) {
        if(_usbSupportInfoDao == null) {
          _usbSupportInfoDao = new UsbSupportInfoDao_Impl(this);
        }
        return _usbSupportInfoDao;
      }
    }
  }

  @Override
  public LocalContentsInfoDao localContentsInfoDao() {
    if (_localContentsInfoDao != null) {
      return _localContentsInfoDao;
    } else {
      synchronized(this) {
        if(_localContentsInfoDao == null) {
          _localContentsInfoDao = new LocalContentsInfoDao_Impl(this);
        }
        return _localContentsInfoDao;
      }
    }
  }

  @Override
  public AnalyticsEventDao analyticsEventDao() {
    if (_analyticsEventDao != null) {
      return _analyticsEventDao;
    } else {
      synchronized(this) {
        if(_analyticsEventDao == null) {
          _analyticsEventDao = new AnalyticsEventDao_Impl(this);
        }
        return _analyticsEventDao;
      }
    }
  }

  @Override
  public AnalyticsErrorEventDao analyticsErrorEventDao() {
    if (_analyticsErrorEventDao != null) {
      return _analyticsErrorEventDao;
    } else {
      synchronized(this) {
        if(_analyticsErrorEventDao == null) {
          _analyticsErrorEventDao = new AnalyticsErrorEventDao_Impl(this);
        }
        return _analyticsErrorEventDao;
      }
    }
  }

  @Override
  public ActiveUserCountDao activeUserCountDao() {
    if (_activeUserCountDao != null) {
      return _activeUserCountDao;
    } else {
      synchronized(this) {
        if(_activeUserCountDao == null) {
          _activeUserCountDao = new ActiveUserCountDao_Impl(this);
        }
        return _activeUserCountDao;
      }
    }
  }

  @Override
  public SurveyDao surveyDao() {
    if (_surveyDao != null) {
      return _surveyDao;
    } else {
      synchronized(this) {
        if(_surveyDao == null) {
          _surveyDao = new SurveyDao_Impl(this);
        }
        return _surveyDao;
      }
    }
  }

  @Override
  public BulkTransferResultDao bulkTransferResultDao() {
    if (_bulkTransferResultDao != null) {
      return _bulkTransferResultDao;
    } else {
      synchronized(this) {
        if(_bulkTransferResultDao == null) {
          _bulkTransferResultDao = new BulkTransferResultDao_Impl(this);
        }
        return _bulkTransferResultDao;
      }
    }
  }

  @Override
  public ImageTransferSaveResultDao imageTransferSaveResultDao() {
    if (_imageTransferSaveResultDao != null) {
      return _imageTransferSaveResultDao;
    } else {
      synchronized(this) {
        if(_imageTransferSaveResultDao == null) {
          _imageTransferSaveResultDao = new ImageTransferSaveResultDao_Impl(this);
        }
        return _imageTransferSaveResultDao;
      }
    }
  }
}
