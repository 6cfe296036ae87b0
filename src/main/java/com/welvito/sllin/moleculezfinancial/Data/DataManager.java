/*
 * Fetches market data over HTTP and parses it into the shared static MarketData: the market list
 * as JSON, and rankings, quotes, company info and indices as XML. A LoadingChecker tells a caller
 * when a batch of requests has all returned. Each counted request adds one before it is sent, and
 * its response path calls count once, even on a null result or a parse failure. The constructor
 * must run before any static method, because it creates both the data and the checker. A public
 * ready method resets the batch only when given a non-null listener, so a call with null joins the
 * batch already running.
 */
package com.welvito.sllin.moleculezfinancial.Data;

import HttpTask.HttpDataObject;
import HttpTask.MainHttpObj;

import android.util.Log;

import com.welvito.sllin.moleculezfinancial.Infocast.InfocastCommand;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class DataManager {

  /**
   * Static and replaced each time a DataManager is constructed.
   */
  static MarketData data;

  static LoadingChecker startupChecker;
  public DataManager(){
    data = new MarketData();
    startupChecker = new LoadingChecker();
  }

  /**
   * The four calls below pass no listener, so all of them join the batch reset here, and the
   * listener fires after the fourth response.
   */
  public static void readyStartUpData(int userId, String lang,
      DataLoadingFinishListener listener) {
    startupChecker.reset(listener);

    readyBasicData(lang);
    readyRiseRankData(lang);
    readyFallRankData(lang);
    readyVolData(lang);

    if (userId >= -1) {
      // The monitoring list is not counted by the checker and does not hold back the listener.
      loadMonintoring(userId);
    }

  }

  private static void readyBasicData(String lang) {
    readyBasicData(lang, null);
  }

  private static void readyRiseRankData(String lang) {
    readyRiseRankData(lang, null);
  }

  private static void readyFallRankData(String lang) {
    readyFallRankData(lang, null);
  }

  private static void readyVolData(String lang) {
    readyVolData(lang, null);
  }

  /**
   * With a listener this starts a new batch of one request; with null it adds one to the current
   * batch.
   */
  public static void readyBasicData(String lang, DataLoadingFinishListener listener) {
    if (listener != null) {
      startupChecker.reset(listener);
    }
    startupChecker.addReq(1);
    String url =
        "http://203.0.113.158/molecule_api/Market/getMarketList.php?mode=all";
    HttpDataObject dataObject = new HttpDataObject(url, new HttpDataObject.HttpDataObjectListener() {
      @Override
      public void onHttpLoadingFinished(String result) {
        readyStartUpDataResponse(MODE.API_STARTUP, result, lang);
      }
    });
    new MainHttpObj(dataObject);
  }

  public static void readyRiseRankData(String lang, DataLoadingFinishListener listener) {
    if (listener != null) {
      startupChecker.reset(listener);
    }
    startupChecker.addReq(1);
    HttpDataObject.HttpDataObjectListener riseListener = new HttpDataObject.HttpDataObjectListener() {
      @Override
      public void onHttpLoadingFinished(String result) {
        readyStartUpDataResponse(MODE.IC_RANK_RISE, result, lang);
      }
    };

    InfocastCommand.MostActive
        .run(InfocastCommand.MostActive.ACT_TYPE_RISE, lang, 30, riseListener);
  }

  public static void readyFallRankData(String lang, DataLoadingFinishListener listener) {
    if (listener != null) {
      startupChecker.reset(listener);
    }
    startupChecker.addReq(1);
    HttpDataObject.HttpDataObjectListener fallListener = new HttpDataObject.HttpDataObjectListener() {
      @Override
      public void onHttpLoadingFinished(String result) {
        readyStartUpDataResponse(MODE.IC_RANK_FALL, result, lang);
      }
    };
    InfocastCommand.MostActive
        .run(InfocastCommand.MostActive.ACT_TYPE_FALL, lang, 30, fallListener);
  }

  /**
   * Only the rise call resets with the listener and the fall call joins that batch, so the
   * listener fires once, after both have returned (req 2).
   */
  public static void readyRiseFallRankData(String lang, DataLoadingFinishListener listener) {
    readyRiseRankData(lang, listener);
    readyFallRankData(lang, null);
  }

  public static void readyVolData(String lang, DataLoadingFinishListener listener) {
    if (listener != null) {
      startupChecker.reset(listener);
    }
    startupChecker.addReq(1);
    HttpDataObject.HttpDataObjectListener hotListener = new HttpDataObject.HttpDataObjectListener() {
      @Override
      public void onHttpLoadingFinished(String result) {
        readyStartUpDataResponse(MODE.IC_RANK_VOL, result, lang);
      }
    };

    InfocastCommand.MostActive
        .run(InfocastCommand.MostActive.ACT_TYPE_VOL, lang, 30, hotListener);
  }

  /**
   * The four expert and sheep types all come from the basic market list; any other type sends no
   * request and leaves the checker untouched.
   */
  public static void readySpecificData(MarketData.MARKET_DATA_TYPE type, String lang,
      DataLoadingFinishListener listener) {
    switch (type) {
      case RISE_EXPERT:
      case RISE_SHEEP:
      case FALL_EXPERT:
      case FALL_SHEEP:
        readyBasicData(lang, listener);
        break;
      case RISE_RANK:
        readyRiseRankData(lang, listener);
        break;
      case FALL_RANK:
        readyFallRankData(lang, listener);
        break;
      case VOL_RANK:
        readyVolData(lang, listener);
        break;
    }
  }

  /**
   * Not counted by the checker, so no batch waits for it.
   */
  public static void loadMonintoring(int userId) {
    String url = "http://203.0.113.158/molecule_api/Portfolio/getMonintoringStockList.php?user_id=" + userId;
    HttpDataObject.HttpDataObjectListener httpListener = new HttpDataObject.HttpDataObjectListener() {
      @Override
      public void onHttpLoadingFinished(String result) {
        try {
          ArrayList<String> stockList = new ArrayList<String>();
          JSONObject json = new JSONObject(result);
          if (json.getBoolean("status")) {
            JSONArray arr = json.getJSONArray("stock_list");
            for (int i = 0; i < arr.length(); i++) {
              // A non-integer entry throws, which the empty catch absorbs, and then the stored
              // list is not updated.
              int code  = (Integer) arr.get(i);
              // Zero-pads to five digits, e.g. 5 becomes "00005" and 12345 stays "12345".
              String formatted = String.format("%05d",code);
              stockList.add(formatted);
            }
          }
          // When status is false, an empty list is passed.
          MarketData.updateMonintoringStockList(stockList);
        } catch (Exception e) {
        }
      }
    };
    HttpDataObject dataObject = new HttpDataObject(url, httpListener);
    new MainHttpObj(dataObject);
  }

  /**
   * Dispatches on mode: API_STARTUP goes to the JSON handler and the three ranking modes go to the
   * XML ranking handler. Every path ends in exactly one count().
   */
  public static void readyStartUpDataResponse(MODE mode, String result, String lang) {
    ///when error(result become NULL) skip and let checker count as returned
    if (result != null) {
      if (mode == MODE.API_STARTUP) {
        data.startJSON(result, lang);
      } else {
        Document doc;
        try {
          DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
          // Keeps entity references as nodes instead of replacing them with their text.
          dbFactory.setExpandEntityReferences(false);
          DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
          InputSource is = new InputSource(new StringReader(result));
          doc = dBuilder.parse(is);
        } catch (Exception e) {
          //XML parse failed
          startupChecker.count();
          return;
        }

        // Normalize the root of the XML doc
        doc.getDocumentElement().normalize();

        if (mode == MODE.IC_RANK_RISE) {
          ///go for RISE Ranking update
          data.stockRanking(MarketData.MARKET_DATA_TYPE.RISE_RANK, doc);
        } else if (mode == MODE.IC_RANK_FALL) {
          ///go for FALL Ranking update
          data.stockRanking(MarketData.MARKET_DATA_TYPE.FALL_RANK, doc);
        } else if (mode == MODE.IC_RANK_VOL) {
          ///go for VOL Ranking update
          data.stockRanking(MarketData.MARKET_DATA_TYPE.VOL_RANK, doc);
        }
      }
    }

    startupChecker.count();
  }

  /**
   * Does not reset the checker, so the caller must reset it first, as readyStockInfo and
   * readyStockList do.
   */
  public static void getStockQuote(String code, String lang) {
    startupChecker.addReq(1);
    HttpDataObject.HttpDataObjectListener listener = new HttpDataObject.HttpDataObjectListener() {
      @Override
      public void onHttpLoadingFinished(String result) {
        getStockQuoteResponse(result);
      }
    };
    InfocastCommand.StockQuote.run(code, lang, listener);
  }

  public static void getStockQuoteResponse(String result) {
    // String.valueOf logs "null" instead of passing null to Log.
    Log.i("Datamanager", String.valueOf(result));
    if (result != null) {
      Document doc;

      try {
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        dbFactory.setExpandEntityReferences(false);
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        InputSource is = new InputSource(new StringReader(result));
        doc = dBuilder.parse(is);
      } catch (Exception e) {
        //XML parse failed
        startupChecker.count();
        return;
      }
      // Normalize the root of the XML doc
      doc.getDocumentElement().normalize();

      data.stockQuote(doc);
    }
    startupChecker.count();
  }

  public static void getCompanyInfo(String code, String lang) {
    startupChecker.addReq(1);
    HttpDataObject.HttpDataObjectListener listener = new HttpDataObject.HttpDataObjectListener() {
      @Override
      public void onHttpLoadingFinished(String result) {
        getCompanyInfoResponse(result);
      }
    };
    InfocastCommand.MainInfo.run(code, lang, listener);
  }

  public static void getCompanyInfoResponse(String result) {
    if (result != null) {
      Document doc;
      try {
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        dbFactory.setExpandEntityReferences(false);
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        InputSource is = new InputSource(new StringReader(result));
        doc = dBuilder.parse(is);
      } catch (Exception e) {
        //XML parse failed
        startupChecker.count();
        return;
      }
      // Normalize the root of the XML doc
      doc.getDocumentElement().normalize();

      data.mainInfo(doc);
    }
    startupChecker.count();
  }

  /**
   * A batch of two requests, so the listener fires after both the quote and the company info have
   * returned.
   */
  public static void readyStockInfo(DataLoadingFinishListener listener, String code, String lang) {
    startupChecker.reset(listener);
    getStockQuote(code, lang);
    getCompanyInfo(code, lang);
  }

  /**
   * One counted request per code. An empty list adds none, and because count() only runs on
   * responses, the listener is not called.
   */
  public static void readyStockList(DataLoadingFinishListener listener,
      ArrayList<String> codeArr, String lang) {
    startupChecker.reset(listener);
    for (String code : codeArr) {
      getStockQuote(code, lang);
    }
  }

  public static void readyIndexList(DataLoadingFinishListener listener, String lang) {
    startupChecker.reset(listener);
    startupChecker.addReq(1);
    HttpDataObject.HttpDataObjectListener httpListener = new HttpDataObject.HttpDataObjectListener() {
      @Override
      public void onHttpLoadingFinished(String result) {
        getMarketIndexResponse(result);
      }
    };
    InfocastCommand.MarketIndex.run(lang, httpListener);
  }

  public static void getMarketIndexResponse(String result) {
    if (result != null) {
      Document doc;
      try {
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        dbFactory.setExpandEntityReferences(false);
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        InputSource is = new InputSource(new StringReader(result));
        doc = dBuilder.parse(is);
      } catch (Exception e) {
        //XML parse failed
        startupChecker.count();
        return;
      }
      // Normalize the root of the XML doc
      doc.getDocumentElement().normalize();

      data.marketIndex(doc);
    }
    startupChecker.count();
  }

  enum MODE {API_STARTUP, IC_RANK_RISE, IC_RANK_FALL, IC_RANK_VOL}

  public interface DataLoadingFinishListener {

    void onLoadingFinished();
  }

  /**
   * Counts responses against requests for the current batch. stale holds responses still owed to
   * earlier batches, so that late replies cannot finish a newer batch.
   */
  class LoadingChecker {

    int req = 0;
    int count = 0;
    int stale = 0;
    DataLoadingFinishListener listener;

    public void reset(DataLoadingFinishListener listener) {
      // E.g. a reset with req 3 and count 1 adds 2 to stale, and the next two count() calls are
      // then discarded.
      this.stale += this.req - this.count;
      this.req = 0;
      this.count = 0;
      this.listener = listener;
    }

    public void addReq(int req) {
      this.req += req;
    }

    /**
     * The listener fires only when count equals req exactly. Responses still outstanding from
     * earlier batches at a reset are consumed first and do not count toward the new batch.
     */
    public void count() {
      if (stale > 0) {
        stale--;
        return;
      }
      count++;
      // Compares for equality, so a count beyond req does not fire the listener again.
      if (req == count) {
        listener.onLoadingFinished();
      }
    }

    public boolean isFree() {
      return (req == count);
    }

  }

}
