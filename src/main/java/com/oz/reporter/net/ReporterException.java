/*
 * Error for a non-2xx HTTP response, holding the status code and, as its message, the response
 * body.
 */
package com.oz.reporter.net;

public class ReporterException extends Exception {
  protected int code = 200;
  public ReporterException(int code,String msg){
    super(msg);
    this.code = code;
  }

  @Override
  public String toString() {
    return "ReporterException{" +
            "code=" + code +
            "msg="+this.getMessage() +
            '}';
  }
}
