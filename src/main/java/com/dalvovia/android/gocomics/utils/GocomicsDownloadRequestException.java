/*
 * A checked exception, since it extends Exception rather than RuntimeException, so callers must
 * catch or declare it; its four constructors pass message and cause straight to Exception.
 */
package com.dalvovia.android.gocomics.utils;

public class GocomicsDownloadRequestException extends Exception {
  
  private static final long serialVersionUID = 1L;

  public GocomicsDownloadRequestException() {
    super();
  }

  public GocomicsDownloadRequestException(String detailMessage, Throwable throwable) {
    super(detailMessage, throwable);
  }

  public GocomicsDownloadRequestException(String detailMessage) {
    super(detailMessage);
  }

  public GocomicsDownloadRequestException(Throwable throwable) {
    super(throwable);
  }
}
