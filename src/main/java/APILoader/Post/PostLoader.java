/*
 * Fetches a user's posts and news items through asynchronous loaders, then merges them into one
 * list ordered newest first. A load call picks a path from the type and the skip flag: posts
 * alone, or posts and news in parallel. In the parallel case each callback fills its own list, and
 * the caller's listener fires once both lists are set. sortedResult merges the two lists into
 * sortedList, which keeps growing across calls, and its last item supplies the cut-off date for
 * the next page.
 */
package APILoader.Post;

import APILoader.SentimentObject;

import HttpTask.HttpDataObject;
import HttpTask.MainHttpObj;

import InfocastLoader.LoadNews2;
import InfocastLoader.News;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PostLoader {
    /**
     * Posts from the latest request; null while a combined load is still waiting for them.
     */
    public ArrayList<Object> postObjects;
    /**
     * News from the latest request; an empty list when news is not being loaded, so the merge can
     * still run with posts only.
     */
    public  ArrayList<News> newsList;
    /**
     * Every item merged so far, newest first; its last entry sets the paging date in getLastDate.
     */
    public ArrayList<Object> sortedList;
    public ArrayList<Integer> stockCodes;
    public int targetId;
    public int userId;
    public PostLoader.TYPE type;
    /**
     * Passed on to the date-paged post request, not to the one filtered by stock codes.
     */
    boolean isFollowingPage = false;
    boolean isSkipingNews = false;

    /**
     * FORMAT1 gives the paging date for posts and FORMAT2 the one for news; getLastDate tells them
     * apart by identity, so these shared instances must be the ones passed in.
     */
    static  SimpleDateFormat FORMAT1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    static  SimpleDateFormat FORMAT2 = new SimpleDateFormat("yyyy/MM/dd");
    LoadingListener listener;
    LoadNews2 loadNews;

    MainHttpObj mainObj;

    public PostLoader(int userId, TYPE type) {
        this.userId = userId;
        this.type = type;
    }
    public PostLoader(int userId, TYPE type, boolean isSkipingNews) {
        this.userId = userId;
        this.type = type;
        this.isSkipingNews = isSkipingNews;
    }
    /**
     * Stock codes are joined with commas, e.g. [5, 700] first gives ",5,700" and the leading comma
     * is cut to give "5,700"; an empty list gives an empty string.
     */
    public void load(ArrayList<Integer> stockCodes, LoadingListener listener, String lang) {
        this.stockCodes = stockCodes;
        this.listener = listener;


        String codeString = "";

        for (int code : this.stockCodes) {
            codeString += "," + code;
        }
        if (!codeString.isEmpty()) {
            codeString = codeString.substring(1);
        }
        // News is fetched only for the all and news types, and only when the constructor did not
        // ask to skip it.
        if (!isSkipingNews && (type == TYPE.all || type == TYPE.news)) {
            loadWithNews(codeString, lang);
        }else {
            loadPostWithoutNews(codeString);
        }
    }

    /**
     * Loads the feed without stock filtering; the paging date comes from what sortedList already
     * holds, so after earlier merges it continues from the oldest item.
     */
    public void load(boolean isFollowingPage, LoadingListener listener, String lang) {
        this.listener = listener;
        this.isFollowingPage = isFollowingPage;

        if (type == TYPE.all || type == TYPE.news) {
            loadWithNews(lang);
        } else {
            loadPostWithoutNews();
        }
    }
    /**
     * Same path as the feed load but keeps the earlier isFollowingPage value, fetching items older
     * than the last merged one.
     */
    public void loadMore(LoadingListener listener, String lang) {
        this.listener = listener;

        if (type == TYPE.all || type == TYPE.news) {
            loadWithNews(lang);
        } else {
            loadPostWithoutNews();
        }

    }

    /**
     * Reads the time of the last, oldest merged item and formats it; for the news format it first
     * steps back one day, so a last item on some day yields the previous day in yyyy/MM/dd.
     * Returns an empty string when nothing is merged yet or the item is of another class.
     */
    private String getLastDate(SimpleDateFormat FORMAT) {
        Date date;

        String s = "";
        if (sortedList != null && sortedList.size() != 0) {
            Object object = sortedList.get(sortedList.size() - 1);
            if (object.getClass().equals(SentimentObject.class)) {
                date = ((SentimentObject) object).voteDate.getTime();
            } else if (object.getClass().equals(PostObject.class)) {
                date = ((PostObject) object).postTime.getTime();
            } else if (object.getClass().equals(News.class)) {
                date = ((News) object).time;
            } else {
                return "";
            }
            // Reference comparison: only the shared FORMAT2 instance triggers the one-day step
            // back.
            if (FORMAT == FORMAT2) {
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                c.add(Calendar.DATE, -1);
                date = c.getTime();
            }
            s = FORMAT.format(date);

        }
        return  s;
    }

    private void loadPostWithoutNews() {
        // An empty, non-null news list lets sortedResult merge the posts on their own.
        newsList = new ArrayList<>();

        LoadPost.TYPE t = LoadPost.TYPE.valueOf(type.toString());
        LoadPost.LoadPostListener postsListener = new LoadPost.LoadPostListener() {
            @Override
            public void onLoadFinish(ArrayList<Object> objs) {
                // Replaces rather than appends, since only one post request feeds this path.
                postObjects = objs;
                if (listener != null) listener.onLoadingFinished();
            }
        };
        LoadPost.loadPost2(userId, t, isFollowingPage, getLastDate(FORMAT1), postsListener);
    }
    private void loadPostWithoutNews(String codeString) {
        newsList = new ArrayList<>();
        LoadPost.TYPE t = LoadPost.TYPE.valueOf(type.toString());
        LoadPost.LoadPostListener postsListener = new LoadPost.LoadPostListener() {
            @Override
            public void onLoadFinish(ArrayList<Object> objs) {
                postObjects = objs;
                if (listener != null) listener.onLoadingFinished();
            }
        };

        HttpDataObject obj = LoadPost.loadPostByStockCode(userId, t, codeString, postsListener);
        mainObj = new MainHttpObj(obj);
    }

    private void loadWithNews(String lang) {
        // Both lists go back to null so onPartLoadingFinished waits for this round's callbacks
        // instead of firing on old data.
        newsList = null;
        postObjects = null;


        if (type == TYPE.all) {
            LoadPost.TYPE t = LoadPost.TYPE.valueOf(type.toString());
            LoadPost.LoadPostListener postsListener = new LoadPost.LoadPostListener() {
                @Override
                public void onLoadFinish(ArrayList<Object> objs) {
                    if (postObjects == null) postObjects = new ArrayList<>();
                    postObjects.addAll(objs);
                    onPartLoadingFinished();
                }
            };
            LoadPost.loadPost2(userId, t, isFollowingPage, getLastDate(FORMAT1), postsListener);
        } else {
            // For the news type no post request is made, so an empty list marks the post part as
            // already done.
            postObjects = new ArrayList<>();
        }

        // This local variable hides the listener field; onPartLoadingFinished still calls the
        // field.
        LoadNews2.InfoLoadingListener listener = new LoadNews2.InfoLoadingListener() {
            @Override
            public void onInfoLoadFinished(ArrayList<News> newsList) {
                if (PostLoader.this.newsList == null) PostLoader.this.newsList = new ArrayList<>();
                PostLoader.this.newsList.addAll(newsList);
                onPartLoadingFinished();
            }
        };
        loadNews = new LoadNews2();
        // News is paged by the day before the last merged item.
        loadNews.loadNewsList(getLastDate(FORMAT2), listener, lang);

    }

    private void loadWithNews(String codeString, String lang) {
        newsList = null;
        postObjects = null;


        ArrayList<HttpDataObject> httpObjs = new ArrayList<>();

        if (type == TYPE.all) {
            LoadPost.TYPE t = LoadPost.TYPE.valueOf(type.toString());
            LoadPost.LoadPostListener postsListener = new LoadPost.LoadPostListener() {
                @Override
                public void onLoadFinish(ArrayList<Object> objs) {
                    if (postObjects == null) postObjects = new ArrayList<>();
                    postObjects.addAll(objs);
                    onPartLoadingFinished();
                }
            };

            HttpDataObject obj = LoadPost.loadPostByStockCode(userId, t, codeString, postsListener);
            httpObjs.add(obj);

            mainObj  = new MainHttpObj(obj);
        } else {
            postObjects = new ArrayList<>();
        }


        LoadNews2.InfoLoadingListener listener = new LoadNews2.InfoLoadingListener() {
            @Override
            public void onInfoLoadFinished(ArrayList<News> newsList) {
                if (PostLoader.this.newsList == null) PostLoader.this.newsList = new ArrayList<>();
                PostLoader.this.newsList.addAll(newsList);
                onPartLoadingFinished();
            }
        };
        loadNews = new LoadNews2();
        // Here news is selected by the stock codes rather than by a paging date.
        loadNews.loadNewsList(stockCodes, listener, lang);

    }

    // Notifies only once both the news and the post parts have arrived.
    private void onPartLoadingFinished() {
        // Returns quietly until both callbacks have run; the listener field must be non-null at
        // that point, unlike the post-only paths, which check it.
        if (newsList ==null || postObjects ==null) return;
        listener.onLoadingFinished();
    }


    public enum TYPE {
        market,
        stock,
        vote,
        all,
        news
    }

    public interface LoadingListener {
        void onLoadingFinished();
    }



    /**
     * Merges two lists that are each newest first into one newest-first list, walking both with an
     * index; on equal times the item from array2 goes first, and once one list runs out the rest
     * of the other is appended.
     */
    private ArrayList<Object> sort(ArrayList<Object> array1, ArrayList<Object> array2) {
        int i =0;
        int j = 0;
        ArrayList<Object> result = new ArrayList<>();
        while (i<array1.size() || j<array2.size()) {
            if (i == array1.size()) {
                result.add(array2.get(j));
                j++;
            }else if (j==array2.size()) {
                result.add(array1.get(i));
                i++;
            }else {
                Object object1 = array1.get(i);
                Object object2 = array2.get(j);
                Date time1;
                Date time2;

                if (object1.getClass().equals(SentimentObject.class)) {
                    time1 = ((SentimentObject) object1).voteDate.getTime();
                } else if (object1.getClass().equals(PostObject.class)) {
                    time1 = ((PostObject) object1).postTime.getTime();
                } else if (object1.getClass().equals(News.class)) {
                    time1 = ((News) object1).time;
                } else
                    continue;

                if (object2.getClass().equals(SentimentObject.class)) {
                    time2 = ((SentimentObject) object2).voteDate.getTime();
                } else if (object2.getClass().equals(PostObject.class)) {
                    time2 = ((PostObject) object2).postTime.getTime();
                } else if (object2.getClass().equals(News.class)) {
                    time2 = ((News) object2).time;
                } else
                    continue;

                if (time1.getTime() > time2.getTime()) {
                    result.add(array1.get(i));
                    i++;
                } else {
                    result.add(array2.get(j));
                    j++;
                }


            }
        }
        return result;
    }

    public ArrayList<Object> sortedResult() {
        ArrayList<Object> list1 = postObjects;
        ArrayList<News> list2  = newsList;
        ArrayList<Object> output;
        // While a load is still pending, returns the previous merge, or a new empty list, without
        // touching sortedList.
        if (list1 == null || list2 == null) {
            if (sortedList != null) output = sortedList;
            else  output = new ArrayList<>();
            return  output;
        }

        int i = 0;
        int j = 0;
        ArrayList<Object> result = new ArrayList<>();
        // Merges news and posts newest first; e.g. news at 10:00 and 08:00 with a post at 09:00
        // gives news, post, news, and an equal time puts the post first.
        while (i < list2.size() || j < list1.size()) {
            if (i == list2.size()) {
                result.add(list1.get(j));
                j++;
            }else if (j == list1.size()) {
                result.add(list2.get(i));
                i++;
            }else {
                News news = list2.get(i);
                Object post = list1.get(j);
                Date time1 = news.time;
                Date time2;

                if (post.getClass().equals(SentimentObject.class)) {
                    time2 = ((SentimentObject) post).voteDate.getTime();
                } else if (post.getClass().equals(PostObject.class)) {
                    time2 = ((PostObject) post).postTime.getTime();
                } else {
                    // A post-list item that is neither a vote nor a post ends the merge here.
                    break;
                }

                if (time1.getTime() > time2.getTime()) {
                    result.add(list2.get(i));
                    i++;
                } else {
                    result.add(list1.get(j));
                    j++;
                }

            }
        }

        // The first merge becomes sortedList; later ones are folded in by time with sort, and an
        // empty result leaves it unchanged.
        if (sortedList == null) {
            sortedList = result;
        }else if (sortedList.size() > 0 && result.size() > 0){
            sortedList = sort(sortedList, result);
        }else if (sortedList.size() == 0) {
            sortedList = result;
        }
        output = sortedList;
        return  output;
    }

}
