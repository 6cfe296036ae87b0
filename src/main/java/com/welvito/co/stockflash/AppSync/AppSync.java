/*
 * Static helpers that turn comment, reaction and gifted-user actions into AppSync GraphQL calls on
 * the shared client from ClientFactory.getInstance. Each call is enqueued, so results arrive on
 * callbacks instead of being returned. The reaction methods share one numeric parentType code (1
 * for tip, 2 for post, 3 for comment) and use it to pick the matching tip, post or comment
 * operation. Comment and reaction changes also record tracking events through TrackingHelper, and
 * the list queries skip the cache so every call goes to the network. The file-comment helpers
 * attach an S3 object input to the mutation and pass the caller's callback straight to the client.
 */
package com.welvito.co.stockflash.AppSync;

import android.content.Context;
import android.os.AsyncTask;

import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient;
import com.amazonaws.mobileconnectors.appsync.AppSyncSubscriptionCall;
import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers;
import com.apollographql.apollo.GraphQLCall;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;
import com.welvito.co.stockflash.AddCommentReactionMutation;
import com.welvito.co.stockflash.AddPostCommentWithFileMutation;
import com.welvito.co.stockflash.AddPostReactionMutation;
import com.welvito.co.stockflash.AddTipCommentWithFileMutation;
import com.welvito.co.stockflash.AddTipReactionMutation;
import com.welvito.co.stockflash.Comment.VivaReactionPageListener;
import com.welvito.co.stockflash.Comment.VivaReactionPagesPreloadListener;
import com.welvito.co.stockflash.DeleteCommentMutation;
import com.welvito.co.stockflash.DeleteCommentReactionMutation;
import com.welvito.co.stockflash.DeletePostReactionMutation;
import com.welvito.co.stockflash.DeleteTipReactionMutation;
import com.welvito.co.stockflash.ListCommentReactionsQuery;
import com.welvito.co.stockflash.ListMyGiftedUserIdsQuery;
import com.welvito.co.stockflash.ListPostReactionsQuery;
import com.welvito.co.stockflash.ListTipReactionsQuery;
import com.welvito.co.stockflash.PreloadCommentReactionsQuery;
import com.welvito.co.stockflash.PreloadPostReactionsQuery;
import com.welvito.co.stockflash.PreloadTipReactionsQuery;
import com.welvito.co.stockflash.ReplyCommentMutation;
import com.welvito.co.stockflash.ReplyCommentWithFileMutation;
import com.welvito.co.stockflash.ToolUtil.FileUtil;
import com.welvito.co.stockflash.ToolUtil.GeneralCallback;
import com.welvito.co.stockflash.ToolUtil.Global.MyAccount;
import com.welvito.co.stockflash.ToolUtil.TrackingHelper;
import com.welvito.co.stockflash.type.ParentType;
import com.welvito.co.stockflash.type.ReactionType;
import com.welvito.co.stockflash.type.S3ObjectInput;

import javax.annotation.Nonnull;

/**
 * Holds no state: every method is static and fetches the client from ClientFactory on each call,
 * so a renew request there takes effect on the next call here.
 */
public class AppSync {
    /**
     * Sends a reply to commentId and reports through callback: Success on any response, Failed on
     * an ApolloException. A null context returns at once without calling either method, so a
     * caller waiting on the callback gets no signal.
     */
    public static void CommentReply(Context mContext, int commentId, String content, GeneralCallback callback) {
        if (mContext == null) {
            return;
        }

        ReplyCommentMutation replyCommentMutation = ReplyCommentMutation.builder()
                .commentId(commentId)
                .content(content)
                .build();
        ClientFactory.getInstance(mContext).mutate(replyCommentMutation).
                enqueue(new GraphQLCall.Callback<ReplyCommentMutation.Data>() {
                    @Override
                    public void onResponse(@Nonnull Response<ReplyCommentMutation.Data> response) {
                        // Success is signalled before the payload is inspected, so a response
                        // whose data is null still counts as success to the caller.
                        callback.Success();

                        // The event is recorded only when the reply payload is present, because
                        // its comment id and parent id are read from the returned vivaComment
                        // fragment.
                        if (mContext != null && response.data() != null && response.data().replyComment() != null) {
                            // 追蹤開始
                            TrackingHelper.saveEvent(mContext, "comment_create", "comment_id", response.data().replyComment().fragments().vivaComment().commentId(), "parent_type", "comment", "parent_id", response.data().replyComment().fragments().vivaComment().parentId());
                            // 追蹤結束
                        }

                    }

                    @Override
                    public void onFailure(@Nonnull ApolloException e) {
                        callback.Failed();
                    }
                });
    }


    /**
     * Deletes a comment without reporting back to the caller. A commentId of -1 is treated like a
     * null context: nothing is sent.
     */
    public static void CommentDelete(Context context, int commentId) {
        if (commentId == -1 || context == null) {
            return;
        }

        DeleteCommentMutation deleteCommentMutation = DeleteCommentMutation.builder().commentId(commentId).build();
        ClientFactory.getInstance(context).mutate(deleteCommentMutation)
                .enqueue(new GraphQLCall.Callback<DeleteCommentMutation.Data>() {
                    @Override
                    public void onResponse(@Nonnull Response<DeleteCommentMutation.Data> response) {
                        // Tracking uses the requested commentId, not anything from the response,
                        // and runs only once a response arrives; a failure records nothing.
                        if (context != null) {
                            // 追蹤開始
                            TrackingHelper.saveEvent(context, "comment_delete", "comment_id", commentId);
                            // 追蹤結束
                        }
                    }

                    // Failures are not surfaced here; nothing is logged or tracked.
                    @Override
                    public void onFailure(@Nonnull ApolloException e) {
                    }
                });
    }

    /**
     * Adds or removes a reaction on a tip, post or comment: a non-null reaction adds it, null
     * deletes it, and parentType picks the operation. Example: parentType 2, parentId 57 and a
     * reaction send AddPostReactionMutation with postId 57, then record reaction_create with the
     * post parent type. The delete mutations take only the id, so no reaction kind is needed to
     * remove one.
     */
    public static void ReactionOnComment(Context context, int parentType, int parentId, ReactionType reaction) {
        if (context == null) return;
        AWSAppSyncClient instance = ClientFactory.getInstance(context);
        // Starts empty so that an unmatched parentType still leaves a non-null string for the
        // tracking call below.
        String eventParentType = "";
        String eventName;
        if (reaction != null) { //add reaction
            eventName = "reaction_create";
            switch (parentType) {
                case 1: //tip
                    eventParentType = ParentType.tip.toString();
                    // Both callbacks are empty: the mutation is fire-and-forget, and the tracking
                    // below does not wait for its outcome.
                    instance.mutate(AddTipReactionMutation.builder().tipId(parentId).reaction(reaction).build()).enqueue(new GraphQLCall.Callback<AddTipReactionMutation.Data>() {
                        @Override
                        public void onResponse(@Nonnull Response<AddTipReactionMutation.Data> response) {
                        }

                        @Override
                        public void onFailure(@Nonnull ApolloException e) {
                        }
                    });
                    break;
                case 2: //post
                    eventParentType = ParentType.post.toString();
                    instance.mutate(AddPostReactionMutation.builder().postId(parentId).reaction(reaction).build()).enqueue(new GraphQLCall.Callback<AddPostReactionMutation.Data>() {
                        @Override
                        public void onResponse(@Nonnull Response<AddPostReactionMutation.Data> response) {
                        }

                        @Override
                        public void onFailure(@Nonnull ApolloException e) {
                        }
                    });
                    break;
                case 3: //comment
                    eventParentType = ParentType.comment.toString();
                    instance.mutate(AddCommentReactionMutation.builder().commentId(parentId).reaction(reaction).build()).enqueue(new GraphQLCall.Callback<AddCommentReactionMutation.Data>() {
                        @Override
                        public void onResponse(@Nonnull Response<AddCommentReactionMutation.Data> response) {
                        }

                        @Override
                        public void onFailure(@Nonnull ApolloException e) {
                        }
                    });
                    break;
            }
        } else { // delete reaction
            eventName = "reaction_delete";
            switch (parentType) {
                case 1: //tip
                    eventParentType = ParentType.tip.toString();
                    instance.mutate(DeleteTipReactionMutation.builder().tipId(parentId).build()).enqueue(new GraphQLCall.Callback<DeleteTipReactionMutation.Data>() {
                        @Override
                        public void onResponse(@Nonnull Response<DeleteTipReactionMutation.Data> response) {
                        }

                        @Override
                        public void onFailure(@Nonnull ApolloException e) {
                        }
                    });
                    break;
                case 2: //post
                    eventParentType = ParentType.post.toString();
                    instance.mutate(DeletePostReactionMutation.builder().postId(parentId).build()).enqueue(new GraphQLCall.Callback<DeletePostReactionMutation.Data>() {
                        @Override
                        public void onResponse(@Nonnull Response<DeletePostReactionMutation.Data> response) {
                        }

                        @Override
                        public void onFailure(@Nonnull ApolloException e) {
                        }
                    });
                    break;
                case 3: //comment
                    eventParentType = ParentType.comment.toString();
                    instance.mutate(DeleteCommentReactionMutation.builder().commentId(parentId).build()).enqueue(new GraphQLCall.Callback<DeleteCommentReactionMutation.Data>() {
                        @Override
                        public void onResponse(@Nonnull Response<DeleteCommentReactionMutation.Data> response) {
                        }

                        @Override
                        public void onFailure(@Nonnull ApolloException e) {
                        }
                    });
                    break;
            }
        }
        // 追蹤開始
        TrackingHelper.saveEvent(context, eventName, "parent_type", eventParentType, "parent_id", parentId, "reaction", reaction != null ? reaction.toString() : "");
        // Only creations are also passed to logFirebaseEvent, with parentId converted to a string.
        if(eventName != null && eventName.equals("reaction_create")){
            com.welvito.co.stockflash.ToolUtil.Global.System.logFirebaseEvent("stockviva_reaction", "parent_type", eventParentType, "parent_id", String.valueOf(parentId), "reaction", reaction != null ? reaction.toString() : "");
        }
        // 追蹤結束
    }

    /**
     * Fetches the first reaction pages for a tip, post or comment and passes the
     * vivaReactionPagesPreload fragment to the listener. A null context, or a parentType or
     * parentId of -1, calls loadFailed synchronously before any request. If a response arrives but
     * any level of the nested payload is null, neither listener method is called. The same silence
     * follows an unmatched parentType.
     */
    public static void preloadReactionLists(Context context, int parentType, int parentId, VivaReactionPagesPreloadListener vivaReactionPagesPreloadListener) {
        if (context == null || parentType == -1 || parentId == -1) {
            vivaReactionPagesPreloadListener.loadFailed();
            return;
        }
        AWSAppSyncClient instance = ClientFactory.getInstance(context);
        switch (parentType) {
            case 1: //tip
                // NETWORK_ONLY bypasses the AppSync cache, so the result reflects the server at
                // call time rather than a stored copy.
                instance.query(PreloadTipReactionsQuery.builder().tipId(parentId).build())
                        .responseFetcher(AppSyncResponseFetchers.NETWORK_ONLY)
                        .enqueue(new GraphQLCall.Callback<PreloadTipReactionsQuery.Data>() {
                            @Override
                            public void onResponse(@Nonnull Response<PreloadTipReactionsQuery.Data> response) {
                                // Each level is null-checked because any of them can be absent
                                // from a GraphQL response; only a complete fragment is handed on.
                                if (response.data() != null && response.data().preloadTipReactions() != null &&
                                        response.data().preloadTipReactions().fragments() != null &&
                                        response.data().preloadTipReactions().fragments().vivaReactionPagesPreload() != null) {
                                    vivaReactionPagesPreloadListener.loadSuccessfully(response.data().preloadTipReactions().fragments().vivaReactionPagesPreload());
                                }
                            }

                            @Override
                            public void onFailure(@Nonnull ApolloException e) {
                                vivaReactionPagesPreloadListener.loadFailed();
                            }
                        });
                break;
            case 2: //post
                instance.query(PreloadPostReactionsQuery.builder().postId(parentId).build())
                        .responseFetcher(AppSyncResponseFetchers.NETWORK_ONLY)
                        .enqueue(new GraphQLCall.Callback<PreloadPostReactionsQuery.Data>() {
                            @Override
                            public void onResponse(@Nonnull Response<PreloadPostReactionsQuery.Data> response) {
                                if (response.data() != null && response.data().preloadPostReactions() != null &&
                                        response.data().preloadPostReactions().fragments() != null &&
                                        response.data().preloadPostReactions().fragments().vivaReactionPagesPreload() != null) {
                                    vivaReactionPagesPreloadListener.loadSuccessfully(response.data().preloadPostReactions().fragments().vivaReactionPagesPreload());
                                }
                            }

                            @Override
                            public void onFailure(@Nonnull ApolloException e) {
                                vivaReactionPagesPreloadListener.loadFailed();
                            }
                        });
                break;
            case 3: //comment
                instance.query(PreloadCommentReactionsQuery.builder().commentId(parentId).build())
                        .responseFetcher(AppSyncResponseFetchers.NETWORK_ONLY)
                        .enqueue(new GraphQLCall.Callback<PreloadCommentReactionsQuery.Data>() {
                            @Override
                            public void onResponse(@Nonnull Response<PreloadCommentReactionsQuery.Data> response) {
                                if (response.data() != null && response.data().preloadCommentReactions() != null &&
                                        response.data().preloadCommentReactions().fragments() != null &&
                                        response.data().preloadCommentReactions().fragments().vivaReactionPagesPreload() != null) {
                                    vivaReactionPagesPreloadListener.loadSuccessfully(response.data().preloadCommentReactions().fragments().vivaReactionPagesPreload());
                                }
                            }

                            @Override
                            public void onFailure(@Nonnull ApolloException e) {
                                vivaReactionPagesPreloadListener.loadFailed();
                            }
                        });
                break;
        }
    }

    /**
     * Loads one page of reactions for a tip, post or comment, filtered by reaction and continued
     * from nextToken. The guards and the silent case of an incomplete response match
     * preloadReactionLists; here the listener receives a vivaReactionPage fragment.
     */
    public static void getReactionList(Context context, int parentType, int parentId, ReactionType reaction, String nextToken, VivaReactionPageListener vivaReactionPageListener) {
        if (context == null || parentType == -1 || parentId == -1) {
            vivaReactionPageListener.loadFailed();
            return;
        }
        AWSAppSyncClient instance = ClientFactory.getInstance(context);
        switch (parentType) {
            case 1: //tip
                // filter and next take reaction and nextToken unchanged; the three list queries
                // differ only in the name of their id field.
                instance.query(ListTipReactionsQuery.builder().filter(reaction).tipId(parentId).next(nextToken).build())
                        .responseFetcher(AppSyncResponseFetchers.NETWORK_ONLY)
                        .enqueue(new GraphQLCall.Callback<ListTipReactionsQuery.Data>() {
                            @Override
                            public void onResponse(@Nonnull Response<ListTipReactionsQuery.Data> response) {
                                if (response.data() != null && response.data().listTipReactions() != null &&
                                        response.data().listTipReactions().fragments() != null &&
                                        response.data().listTipReactions().fragments().vivaReactionPage() != null) {
                                    vivaReactionPageListener.loadSuccessfully(response.data().listTipReactions().fragments().vivaReactionPage());
                                }
                            }

                            @Override
                            public void onFailure(@Nonnull ApolloException e) {
                                vivaReactionPageListener.loadFailed();
                            }
                        });
                break;
            case 2: //post
                instance.query(ListPostReactionsQuery.builder().filter(reaction).postId(parentId).next(nextToken).build())
                        .responseFetcher(AppSyncResponseFetchers.NETWORK_ONLY)
                        .enqueue(new GraphQLCall.Callback<ListPostReactionsQuery.Data>() {
                            @Override
                            public void onResponse(@Nonnull Response<ListPostReactionsQuery.Data> response) {
                                if (response.data() != null && response.data().listPostReactions() != null &&
                                        response.data().listPostReactions().fragments() != null &&
                                        response.data().listPostReactions().fragments().vivaReactionPage() != null) {
                                    vivaReactionPageListener.loadSuccessfully(response.data().listPostReactions().fragments().vivaReactionPage());
                                }
                            }

                            @Override
                            public void onFailure(@Nonnull ApolloException e) {
                                vivaReactionPageListener.loadFailed();
                            }
                        });
                break;
            case 3: //comment
                instance.query(ListCommentReactionsQuery.builder().filter(reaction).commentId(parentId).next(nextToken).build())
                        .responseFetcher(AppSyncResponseFetchers.NETWORK_ONLY)
                        .enqueue(new GraphQLCall.Callback<ListCommentReactionsQuery.Data>() {
                            @Override
                            public void onResponse(@Nonnull Response<ListCommentReactionsQuery.Data> response) {
                                if (response.data() != null && response.data().listCommentReactions() != null &&
                                        response.data().listCommentReactions().fragments() != null &&
                                        response.data().listCommentReactions().fragments().vivaReactionPage() != null) {
                                    vivaReactionPageListener.loadSuccessfully(response.data().listCommentReactions().fragments().vivaReactionPage());
                                }
                            }

                            @Override
                            public void onFailure(@Nonnull ApolloException e) {
                                vivaReactionPageListener.loadFailed();
                            }
                        });
                break;
        }
    }

    /**
     * Replies to commentID with an attached image: it builds an S3ObjectInput for the file at
     * localUri under objectKey, then enqueues the mutation with the caller's callback, which
     * receives both success and failure. A null localUri returns without a request or any
     * callback.
     */
    public static void replyCommentWithFile(Context context, int commentID, String content, String localUri, FileUtil.DesiredDimension desiredDimension, String objectKey, GraphQLCall.Callback<ReplyCommentWithFileMutation.Data> callback) {
        if (localUri == null) return;
        // Null or empty text becomes a single space; this value is used only in the branch that
        // sends dimensions.
        String textWithOutNull = (content != null && !content.equals("")) ? content : " ";
        // Bucket, region and the image/jpg MIME type are fixed, so every attachment goes to the
        // same bucket labelled as JPEG. The client's S3 object manager from ClientFactory is what
        // the client has for handling the file at localUri.
        S3ObjectInput input = S3ObjectInput.builder().bucket("stockviva-upload").key(objectKey).localUri(localUri).mimeType("image/jpg").region("ap-southeast-1").build();
        // Width and height are included only when desiredDimension is given.
        ReplyCommentWithFileMutation commentReplyMutation = desiredDimension != null
                ? ReplyCommentWithFileMutation.builder().commentId(commentID).content(textWithOutNull).width(desiredDimension.getWidth()).height(desiredDimension.getHeight()).file(input).build()
                : ReplyCommentWithFileMutation.builder().commentId(commentID).content(content).file(input).build();
        ClientFactory.getInstance(context).mutate(commentReplyMutation).enqueue(callback);
    }

    /**
     * Same flow as replyCommentWithFile, but creates a new comment on the post postID.
     */
    public static void addPostCommentWithFile(Context context,int postID, String content, String localUri, FileUtil.DesiredDimension desiredDimension, String objectKey, GraphQLCall.Callback<AddPostCommentWithFileMutation.Data> callback) {
        if (localUri == null) return;
        String textWithOutNull = (content != null && !content.equals("")) ? content : " ";
        S3ObjectInput input = S3ObjectInput.builder().bucket("stockviva-upload").key(objectKey).localUri(localUri).mimeType("image/jpg").region("ap-southeast-1").build();
        AddPostCommentWithFileMutation commentPostMutation = desiredDimension != null
                ? AddPostCommentWithFileMutation.builder().postId(postID).content(textWithOutNull).width(desiredDimension.getWidth()).height(desiredDimension.getHeight()).file(input).build()
                : AddPostCommentWithFileMutation.builder().postId(postID).content(content).file(input).build();
        ClientFactory.getInstance(context).mutate(commentPostMutation).enqueue(callback);
    }

    /**
     * Same flow for a tip; the builder calls are in a different order but set the same fields as
     * the post version.
     */
    public static void addTipCommentWithFile(Context context,int tipID, String content, String localUri, FileUtil.DesiredDimension desiredDimension, String objectKey, GraphQLCall.Callback<AddTipCommentWithFileMutation.Data> callback) {
        if (localUri == null) return;
        String textWithOutNull = (content != null && !content.equals("")) ? content : " ";
        S3ObjectInput input = S3ObjectInput.builder().bucket("stockviva-upload").key(objectKey).localUri(localUri).mimeType("image/jpg").region("ap-southeast-1").build();
        AddTipCommentWithFileMutation commentTipMutation = desiredDimension != null
                ? AddTipCommentWithFileMutation.builder().tipId(tipID).content(textWithOutNull).file(input).width(desiredDimension.getWidth()).height(desiredDimension.getHeight()).build()
                : AddTipCommentWithFileMutation.builder().tipId(tipID).content(content).file(input).build();
        ClientFactory.getInstance(context).mutate(commentTipMutation).enqueue(callback);
    }

    /**
     * Refreshes the id list that MyAccount keeps from ListMyGiftedUserIdsQuery. The query is
     * enqueued from an AsyncTask background thread and the method returns at once. The stored list
     * changes later, and only when data arrives; a failure leaves the previous list in place.
     */
    public static void queryVipList(Context context){
        AsyncTask.execute(() -> {
            ClientFactory.getInstance(context).query(ListMyGiftedUserIdsQuery.builder().build()).responseFetcher(AppSyncResponseFetchers.NETWORK_ONLY).enqueue(new GraphQLCall.Callback<ListMyGiftedUserIdsQuery.Data>() {
                @Override
                public void onResponse(@Nonnull Response<ListMyGiftedUserIdsQuery.Data> response) {
                    if (response.data() != null) {
                        // Stores whatever listMyGiftedUserIds returned, which the outer check does
                        // not test for null.
                        MyAccount.setMyVipIdList(response.data().listMyGiftedUserIds());
                    }
                }
                @Override
                public void onFailure(@Nonnull ApolloException e) {
                    // Failed ListMyGiftedUserIdsQuery
                }
            });
        });
    }

    /**
     * Cancels a subscription; a null watcher is ignored, so callers can pass a field that was
     * never assigned.
     */
    public static void removeSubscriptionWatcher(AppSyncSubscriptionCall<?> watcher){
        if(watcher != null){
            watcher.cancel();
        }
    }

}
