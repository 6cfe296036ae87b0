/*
 * Loads posts by targetId as seen by userId and appends them to postObjects, so successive calls
 * can page through results by passing a lastTime. LoadPost.loadPostByUser builds the request with
 * a listener that adds the returned objects and then calls the caller's listener, if one was
 * given.
 */
package APILoader.Profile;

import APILoader.Post.LoadPost;

import HttpTask.HttpDataObject;
import HttpTask.MainHttpObj;

import java.util.ArrayList;

public class UserPostLoader {
    public int userId;
    public int targetId;
    public ArrayList<Object> postObjects;
    MainHttpObj mainObj;
    public TYPE type;
    public enum TYPE{
        market,stock,vote,all,news
    }
    
    public UserPostLoader(int userId,int targetId){
        this.userId=userId;
        this.targetId=targetId;
        postObjects=new ArrayList<>();
    }

    public void loadPostWithTarget(final LoadingListener listener) {
        loadPostWithTarget("",listener);
    }

    public void loadPostWithTarget(String lastTime,final LoadingListener listener) {
        LoadPost.LoadPostListener postsListener=new LoadPost.LoadPostListener() {
            @Override
            public void onLoadFinish(ArrayList<Object> objects) {
                // Results are only appended. Starting again from the first page needs a new
                // UserPostLoader or a clear of postObjects, or earlier posts will appear twice.
                postObjects.addAll(objects);
                if(listener!=null) {
                    listener.onLoadingFinished();
                }
            }
        };
        HttpDataObject obj=LoadPost.loadPostByUser(userId,targetId,lastTime,postsListener);
        // Only the MainHttpObj of the latest request is kept; an earlier one is replaced.
        mainObj=new MainHttpObj(obj);
    }

    public interface LoadingListener{
        void onLoadingFinished();
    }
}
