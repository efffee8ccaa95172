/*
 * Wraps the news server's HTTP endpoints in callback-style methods. Each public method fills a
 * MyParams with its own fields plus debug=1 and posts it to one fixed URL through
 * NetworkUtils.POSTAuthCode. An anonymous PalauCallback translates the reply for the caller's
 * CallBack. A parsed reply with code 0 (and, for most methods, non-null data) is unwrapped and
 * passed to onSuccess; a non-zero code becomes an ErrorMsg carrying that code and the server
 * message; a null reply becomes code "-1" with ERROR.DATA. Transport failures become "-1" with
 * ERROR.PARSE for JSON syntax errors or ERROR.NET otherwise. The class keeps no state besides the
 * endpoint strings.
 */
package com.synero.module.news.http;

import com.google.gson.JsonSyntaxException;
import com.synero.module.framework.bean.DataResult;
import com.synero.module.framework.bean.ERROR;
import com.synero.module.framework.bean.RespondBean;
import com.synero.module.framework.network.CallBack;
import com.synero.module.framework.network.ErrorMsg;
import com.synero.module.framework.network.NetworkUtils;
import com.synero.module.framework.network.callback.PalauCallback;
import com.synero.module.framework.utils.UserUtils;
import com.synero.module.library.base.MyParams;
import com.synero.module.news.constant.ReadingHostConstant;
import com.synero.module.news.model.Channel;
import com.synero.module.news.model.ChannelData;
import com.synero.module.news.model.MyCommentItem;
import com.synero.module.news.model.NewsDetail;
import com.synero.module.news.model.NewsItem;
import com.synero.module.news.model.RecieveComment;

import java.util.List;

/**
 * Instances are interchangeable: each one holds only the endpoint strings, and those are the same
 * for every instance.
 */
public class HttpService {
    /**
     * This is the shared base for every endpoint below. String concatenation adds no separator, so
     * any slash between host and path has to come from News_Host itself.
     */
    public static final String READING_IP = ReadingHostConstant.News_Host;

    /**
     * Takes no arguments and sets nothing itself; the endpoint fields below are filled by their
     * initialisers while the instance is being constructed.
     */
    public HttpService() {
    }

    /**
     * Each endpoint is the base host followed by a fixed api_v1 path. Every method posts to
     * exactly one of these, for example getChannelList to this one.
     */
    private final String CATEGORY_INDEX = READING_IP + "api_v1/category/index";
    private final String NEWSLIST = READING_IP + "api_v1/news/newslist";
    private final String NEWSDETAIL = READING_IP + "api_v1/news/newsdetail";
    private final String GETRELATION_NEWSBYID = READING_IP + "api_v1/news/getrelationnewsbyid";
    private final String COMMENT = READING_IP + "api_v1/Comment/onadd";
    private final String ADDVIEWS = READING_IP + "api_v1/news/addviews";
    private final String NEWS_SEARCH = READING_IP + "api_v1/search/newslist";
    private final String HOT_SEARCH_TAG = READING_IP + "api_v1/search/hot_search_tag";
    private final String ADD_COLLECT = READING_IP + "api_v1/favs/onadd";
    private final String CANCLE_COLLECT = READING_IP + "api_v1/favs/ondel";
    private final String GET_COLLECT_LIST = READING_IP + "api_v1/favs/myfavs";
    private final String CHECK_COLLECT = READING_IP + "api_v1/favs/oncheck";
    private final String RECEIVED_COMMENTCT = READING_IP + "api_v1/comment/receive_comment";
    private final String MY_COMMENTCT = READING_IP + "api_v1/comment/my_comment";

    /**
     * Asks for the channels under parent id pid and hands the caller the unwrapped ChannelData;
     * the reply's code and message reach the caller only on failure.
     */
    public void getChannelList(String TAG, String pid, CallBack<ChannelData<Channel>> callBack) {
        MyParams params = new MyParams();
        params.put("pid", pid);
        // Every request built in this class sends debug=1 in addition to its own fields.
        params.put("debug", "1");
        // POSTAuthCode receives the caller's TAG, the URL and the params. The PalauCallback type
        // argument names the reply shape this method expects: a ReadingDataResult wrapping
        // ChannelData<Channel>.
        NetworkUtils.POSTAuthCode(TAG, CATEGORY_INDEX, params, new PalauCallback<ReadingDataResult<ChannelData<Channel>>>() {
            @Override
            public void onSuccess(ReadingDataResult<ChannelData<Channel>> bean) {
                if (bean != null) {
                    try {
                        // Success needs both code 0 and non-null data. For example, code 0 with
                        // null data skips this branch and reports ErrorMsg("0", message), so a
                        // caller can receive a failure whose code is "0".
                        if (bean.getCode() == 0 && bean.getData() != null) {
                            callBack.onSuccess(bean.getData());
                            return;
                        }
                        // The numeric code is turned into a string by concatenating an empty
                        // string, so code 5 becomes "5"; the server message is passed on
                        // unchanged.
                        callBack.onFailure(new ErrorMsg(bean.getCode() + "", bean.getMessage()));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                // Reached only when the reply is null.
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                // Only a JsonSyntaxException is reported as a parse error. Any other exception,
                // and a null getE(), falls through to the network message. Both branches use code
                // "-1", so callers can tell them apart only by the message text.
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * Loads one page of news items for channel cid and returns the whole ReadingListData wrapper,
     * unlike getHotSearchTag and getRelationAlbumList, which return only the inner list.
     */
    public void getNewsList(String TAG, String cid, String page, CallBack<ReadingListData<NewsItem>> callBack) {
        MyParams params = new MyParams();
        params.put("cid", cid);
        params.put("debug", "1");
        // page is sent as the caller's string without any check; parsing or bounds are left to the
        // server side.
        params.put("page", page);
        NetworkUtils.POSTAuthCode(TAG, NEWSLIST, params, new PalauCallback<ReadingDataResult<ReadingListData<NewsItem>>>() {
            @Override
            public void onSuccess(ReadingDataResult<ReadingListData<NewsItem>> bean) {
                if (bean != null) {
                    try {
                        if (bean.getCode() == 0 && bean.getData() != null) {
                            callBack.onSuccess(bean.getData());
                            return;
                        }
                        callBack.onFailure(new ErrorMsg(bean.getCode() + "", bean.getMessage()));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                // A null reply gives the same "-1"/ERROR.DATA failure as in every other method.
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * Fetches one article by id and hands over the NewsDetail unwrapped. An id the server rejects
     * arrives at onFailure with the server's own code and message.
     */
    public void getNewsDetail(String TAG, String id, CallBack<NewsDetail> callBack) {
        MyParams params = new MyParams();
        params.put("id", id);
        params.put("debug", "1");
        NetworkUtils.POSTAuthCode(TAG, NEWSDETAIL, params, new PalauCallback<ReadingDataResult<NewsDetail>>() {
            @Override
            public void onSuccess(ReadingDataResult<NewsDetail> bean) {
                if (bean != null) {
                    try {
                        // A code-0 reply without a detail object is still a failure, reported with
                        // code "0".
                        if (bean.getCode() == 0 && bean.getData() != null) {
                            callBack.onSuccess(bean.getData());
                            return;
                        }
                        callBack.onFailure(new ErrorMsg(bean.getCode() + "", bean.getMessage()));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * Searches by keyword kwd with paging. It shares the reply shape and success rule of
     * getNewsList, so a caller can show both results with the same list handling, but it posts to
     * the search endpoint.
     */
    public void getNewsSearch(String TAG, String kwd, String page, CallBack<ReadingListData<NewsItem>> callBack) {
        MyParams params = new MyParams();
        // kwd goes into the params unchecked, whether it is empty or not.
        params.put("kwd", kwd);
        params.put("page", page);
        params.put("debug", "1");
        NetworkUtils.POSTAuthCode(TAG, NEWS_SEARCH, params, new PalauCallback<ReadingDataResult<ReadingListData<NewsItem>>>() {
            @Override
            public void onSuccess(ReadingDataResult<ReadingListData<NewsItem>> bean) {
                if (bean != null) {
                    try {
                        if (bean.getCode() == 0 && bean.getData() != null) {
                            callBack.onSuccess(bean.getData());
                            return;
                        }
                        callBack.onFailure(new ErrorMsg(bean.getCode() + "", bean.getMessage()));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * Fetches the hot search tags and returns only the inner list of strings, dropping the
     * ReadingListData wrapper; no request field is sent beyond debug.
     */
    public void getHotSearchTag(String TAG, CallBack<List<String>> callBack) {
        MyParams params = new MyParams();
        params.put("debug", "1");
        NetworkUtils.POSTAuthCode(TAG, HOT_SEARCH_TAG, params, new PalauCallback<ReadingDataResult<ReadingListData<String>>>() {
            @Override
            public void onSuccess(ReadingDataResult<ReadingListData<String>> bean) {
                if (bean != null) {
                    try {
                        // Only the wrapper is null-checked here. A wrapper whose list is null is
                        // still passed to onSuccess as null, so callers of this method must handle
                        // a null list.
                        if (bean.getCode() == 0 && bean.getData() != null) {
                            callBack.onSuccess(bean.getData().getList());
                            return;
                        }
                        callBack.onFailure(new ErrorMsg(bean.getCode() + "", bean.getMessage()));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * Posts the article id and the requested count num to the related-news endpoint and returns
     * the bare item list.
     */
    public void getRelationAlbumList(String TAG, String id, String num, CallBack<List<NewsItem>> callBack) {
        MyParams params = new MyParams();
        params.put("id", id);
        params.put("num", num);
        params.put("debug", "1");
        NetworkUtils.POSTAuthCode(TAG, GETRELATION_NEWSBYID, params, new PalauCallback<ReadingDataResult<ReadingListData<NewsItem>>>() {
            @Override
            public void onSuccess(ReadingDataResult<ReadingListData<NewsItem>> bean) {
                if (bean != null) {
                    try {
                        // This is the only method that also requires the inner list to be
                        // non-null, so onSuccess never receives null here. An empty list still
                        // counts as success, while code 0 with a missing list reports
                        // ErrorMsg("0", message).
                        if (bean.getCode() == 0 && bean.getData() != null && bean.getData().getList() != null) {
                            callBack.onSuccess(bean.getData().getList());
                            return;
                        }
                        callBack.onFailure(new ErrorMsg(bean.getCode() + "", bean.getMessage()));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * Posts only the debug field to the add-views endpoint and reports true on success. The reply
     * data is checked for null but otherwise not read.
     */
    public void statistics(String TAG, CallBack<Boolean> callBack) {
        MyParams params = new MyParams();
        params.put("debug", "1");
        // The raw ReadingDataResult type is used because the data is only compared with null,
        // never read as a typed value.
        NetworkUtils.POSTAuthCode(TAG, ADDVIEWS, params, new PalauCallback<ReadingDataResult>() {
            @Override
            public void onSuccess(ReadingDataResult bean) {
                if (bean != null) {
                    try {
                        if (bean.getCode() == 0 && bean.getData() != null) {
                            // The Boolean delivered is always true; a failed call is reported only
                            // through onFailure, never as false.
                            callBack.onSuccess(true);
                            return;
                        }
                        callBack.onFailure(new ErrorMsg(bean.getCode() + "", bean.getMessage()));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * Posts a comment with target oid, parent pid and content. It adds the current user's
     * nickname, which is read from UserUtils when the request is built, so a later change does not
     * affect a request already sent.
     */
    public void comment(String TAG, String oid, String pid, String content, CallBack<DataResult> callBack) {
        MyParams params = new MyParams();
        params.put("oid", oid);
        params.put("pid", pid);
        params.put("nickname", UserUtils.INSTANCE.getNickName());
        params.put("content", content);
        params.put("debug", "1");
        // Unlike the other methods, this one parses into the framework DataResult rather than
        // ReadingDataResult and passes that whole object to the caller.
        NetworkUtils.POSTAuthCode(TAG, COMMENT, params, new PalauCallback<DataResult>() {
            @Override
            public void onSuccess(DataResult bean) {
                if (bean != null) {
                    try {
                        // Only the code is checked. The data may be null on success, because the
                        // caller receives the envelope itself rather than its data.
                        if (bean.getCode() == 0) {
                            callBack.onSuccess(bean);
                            return;
                        }
                        callBack.onFailure(new ErrorMsg(bean.getCode() + "", bean.getMessage()));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * Adds article id to the favourites, sending it as news_id, and passes the reply's data string
     * to onSuccess.
     */
    public void addCollectTo(String TAG, String id, CallBack<String> callBack) {
        MyParams params = new MyParams();
        params.put("news_id", id);
        params.put("debug", "1");
        NetworkUtils.POSTAuthCode(TAG, ADD_COLLECT, params, new PalauCallback<ReadingDataResult<String>>() {
            @Override
            public void onSuccess(ReadingDataResult<String> bean) {
                if (bean != null) {
                    try {
                        // A reply with code 0 but a null data string is treated as a failure and
                        // reported with code "0".
                        if (bean.getCode() == 0 && bean.getData() != null && bean.getData() != null) {
                            callBack.onSuccess(bean.getData());
                            return;
                        }
                        callBack.onFailure(new ErrorMsg(bean.getCode() + "", bean.getMessage()));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * Removes news_id from the favourites. The request fields and reply handling match
     * addCollectTo; only the endpoint differs.
     */
    public void cancleCollectTo(String TAG, String id, CallBack<String> callBack) {
        MyParams params = new MyParams();
        params.put("news_id", id);
        params.put("debug", "1");
        NetworkUtils.POSTAuthCode(TAG, CANCLE_COLLECT, params, new PalauCallback<ReadingDataResult<String>>() {
            @Override
            public void onSuccess(ReadingDataResult<String> bean) {
                if (bean != null) {
                    try {
                        if (bean.getCode() == 0 && bean.getData() != null && bean.getData() != null) {
                            callBack.onSuccess(bean.getData());
                            return;
                        }
                        callBack.onFailure(new ErrorMsg(bean.getCode() + "", bean.getMessage()));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * Checks news_id against the favourites. The answer comes back as the raw data string, which
     * this class does not interpret, so the caller decides what each value means.
     */
    public void checkCollect(String TAG, String id, CallBack<String> callBack) {
        MyParams params = new MyParams();
        params.put("news_id", id);
        params.put("debug", "1");
        NetworkUtils.POSTAuthCode(TAG, CHECK_COLLECT, params, new PalauCallback<ReadingDataResult<String>>() {
            @Override
            public void onSuccess(ReadingDataResult<String> bean) {
                if (bean != null) {
                    try {
                        if (bean.getCode() == 0 && bean.getData() != null && bean.getData() != null) {
                            callBack.onSuccess(bean.getData());
                            return;
                        }
                        callBack.onFailure(new ErrorMsg(bean.getCode() + "", bean.getMessage()));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * Pages through the favourites list. Only page and debug are sent, and no user field is added
     * here.
     */
    public void getCollectlist(String TAG, String page, CallBack<ReadingListData<NewsItem>> callBack) {
        MyParams params = new MyParams();
        params.put("page", page);
        params.put("debug", "1");
        NetworkUtils.POSTAuthCode(TAG, GET_COLLECT_LIST, params, new PalauCallback<ReadingDataResult<ReadingListData<NewsItem>>>() {
            @Override
            public void onSuccess(ReadingDataResult<ReadingListData<NewsItem>> bean) {
                if (bean != null) {
                    try {
                        // The whole list wrapper is returned, so an empty page arrives as a
                        // success rather than a failure, provided the wrapper itself is present.
                        if (bean.getCode() == 0 && bean.getData() != null) {
                            callBack.onSuccess(bean.getData());
                            return;
                        }
                        callBack.onFailure(new ErrorMsg(bean.getCode() + "", bean.getMessage()));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * Posts page to the my_comment endpoint and returns the ReadingListData of MyCommentItem.
     * Handling matches getCollectlist apart from the item type and the endpoint.
     */
    public void getMyComment(String TAG, String page, CallBack<ReadingListData<MyCommentItem>> callBack) {
        MyParams params = new MyParams();
        params.put("page", page);
        params.put("debug", "1");
        NetworkUtils.POSTAuthCode(TAG, MY_COMMENTCT, params, new PalauCallback<ReadingDataResult<ReadingListData<MyCommentItem>>>() {
            @Override
            public void onSuccess(ReadingDataResult<ReadingListData<MyCommentItem>> bean) {
                if (bean != null) {
                    try {
                        if (bean.getCode() == 0 && bean.getData() != null) {
                            callBack.onSuccess(bean.getData());
                            return;
                        }
                        callBack.onFailure(new ErrorMsg(bean.getCode() + "", bean.getMessage()));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }

    /**
     * Runs the same paging call against the receive_comment endpoint, yielding RecieveComment
     * items. It adds nothing beyond the shared request and reply pattern used by the methods
     * above.
     */
    public void getRecieveComment(String TAG, String page, CallBack<ReadingListData<RecieveComment>> callBack) {
        MyParams params = new MyParams();
        params.put("page", page);
        params.put("debug", "1");
        NetworkUtils.POSTAuthCode(TAG, RECEIVED_COMMENTCT, params, new PalauCallback<ReadingDataResult<ReadingListData<RecieveComment>>>() {
            @Override
            public void onSuccess(ReadingDataResult<ReadingListData<RecieveComment>> bean) {
                if (bean != null) {
                    try {
                        // As in the other list methods, only the wrapper is required to be
                        // non-null, so a present wrapper holding a null list still reaches
                        // onSuccess.
                        if (bean.getCode() == 0 && bean.getData() != null) {
                            callBack.onSuccess(bean.getData());
                            return;
                        }
                        callBack.onFailure(new ErrorMsg(bean.getCode() + "", bean.getMessage()));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                callBack.onFailure(new ErrorMsg("-1", ERROR.DATA.value()));
            }

            @Override
            public void onFailure(RespondBean respond) {
                if (respond.getE() instanceof JsonSyntaxException) {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.PARSE.value()));
                } else {
                    callBack.onFailure(new ErrorMsg("-1", ERROR.NET.value()));
                }
            }
        });
    }


}
