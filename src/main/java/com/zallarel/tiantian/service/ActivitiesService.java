/*
 * Wraps the activity-related server endpoints and classifies an activity's time window against the
 * current clock. Each request method posts to a named endpoint through postTo, fills in body
 * parameters inside a BuilderBlock that returns the request as a string future, and hands the
 * caller's CompletionBlock on. The paging methods send page only when it is positive, so 0 or a
 * negative number omits the parameter. A separate check allows the offline photo flow only for
 * activity status 1 and then passes a TakePhotoLogic holding the places to the caller's closure.
 */
package com.zallarel.tiantian.service;

import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import com.zallarel.tiantian.closure.BuilderBlock;
import com.zallarel.tiantian.closure.Closure;
import com.zallarel.tiantian.closure.CompletionBlock;
import com.zallarel.tiantian.model.location.EventPlace;
import com.zallarel.tiantian.utils.time.DateUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class ActivitiesService extends BaseService {

    /**
     * Tries the states in declaration order and returns the first match. With begin=100, end=200
     * and now=150, Over fails (200<150 is false) and OnGoing matches. When now equals begin
     * exactly (now=100), no state matches because every comparison is strict, so the result is
     * null; the same happens when now equals end.
     */
    public TimeStatus checkTimeStatusOfTimeRange(long beginTime, long endTime) {
    	long currentTime = System.currentTimeMillis();
    	
    	for (TimeStatus timeStatus : TimeStatus.values()) {
    		if (timeStatus.matches(currentTime, beginTime, endTime)) {
    			return timeStatus;
    		}
    	}
    	
    	return null;
    }
	public enum TimeStatus {
		/**
		 * Over is checked first, so a window whose end has passed is reported as Over even if
		 * begin lies after end.
		 */
		Over("Over", 0) {

			@Override
			public boolean matches(long currentTime, long beginTime, long endTime) {
				return endTime < currentTime;
			}

		},
		
		OnGoing("OnGoing", 1) {

			@Override
			public boolean matches(long currentTime, long beginTime, long endTime) {
				return beginTime < currentTime && currentTime < endTime;
			}

		},
		
		/**
		 * A future start is AboutToBegin when it falls on the same calendar day as now and Expect
		 * otherwise, according to DateUtils.isSameDay.
		 */
		AboutToBegin("AboutToBegin", 2){
			@Override
			public boolean matches(long currentTime, long beginTime, long endTime) {
				Date currentDate = new Date(currentTime);
				Date beginDate = new Date(beginTime);
				return beginTime > currentTime && DateUtils.isSameDay(currentDate, beginDate);
			}
			
		},
		
		Expect("Expect", 3) {
			@Override
			public boolean matches(long currentTime, long beginTime, long endTime) {
				Date currentDate = new Date(currentTime);
				Date beginDate = new Date(beginTime);
				
				return beginTime > currentTime && !DateUtils.isSameDay(currentDate, beginDate);
			}
			
		},
		
		;
		
		private String name;
		private int index;

		private TimeStatus(String name, int index) {
			this.name = name;
			this.index = index;
		}
		
		/**
		 * Each constant supplies its own test; the tests share the same three millisecond
		 * timestamps.
		 */
		public abstract boolean matches(long currentTime, long beginTime, long endTime);

	}

    /**
     * last_time is sent as its decimal string, for example 1500 becomes "1500".
     */
    public void details(
    		final String activity_id,
    		final long last_time,
            CompletionBlock<Map<String, Object>> block) {
        postTo("details", null,
                new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {
                    @Override
                    public ResponseFuture<String> build(Builders.Any.B b) {
                        b.setBodyParameter("activity_id", activity_id);
                        b.setBodyParameter("last_time", String.valueOf(last_time));
                        return b.asString();
                    }
                }, block);
    }

    public void eventNearby(
            final CompletionBlock<Map<String, Object>> block) {
        postTo("nearby", null,
                new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {
                    @Override
                    public ResponseFuture<String> build(Builders.Any.B b) {
                        return b.asString();
                    }
                }, block);
    }

    /**
     * Only status 1 counts as valid; every other value is rejected.
     */
    public boolean isInValidTime(int testedActivityStatus) {
    	return testedActivityStatus == 1;
    }
    
    /**
     * member_id is always sent, and page only when it is greater than 0.
     */
    public void joined (final String memberId, final int page, CompletionBlock<Map<String, Object>> block) {
    	postTo("joined", null, new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {
    		@Override
    		public ResponseFuture<String> build(Builders.Any.B b) {
                b.setBodyParameter("member_id", memberId);
                if (page > 0) {
                    b.setBodyParameter("page", String.valueOf(page));
                }
    			return b.asString();
    		}
    	}, block);
    }
    
    public void nextWeek(final int page, CompletionBlock<Map<String, Object>> block) {
    	postTo("next_week", null, new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {
    		@Override
    		public ResponseFuture<String> build(Builders.Any.B b) {
                if (page > 0) {
                    b.setBodyParameter("page", String.valueOf(page));
                }
    			return b.asString();
    		}
    	}, block);
    }  
    
    /**
     * An inner class, so each instance is tied to the enclosing service. It holds the places and a
     * result callback.
     */
    public class TakePhotoLogic {
    	private List<EventPlace> places;
    	private Closure<?, ?> callback;
    	
    	/**
    	 * Stores the closure, replacing any earlier one.
    	 */
    	public void registerResultBlock(Closure<Boolean, Void> closure) {
    		try{
    			callback = closure;
    		}catch(Exception e){
    		}
    	}

    	void setPlaces(List<EventPlace> places) {
			this.places = places;
		}
    	
    }
    
	/**
	 * Returns false without calling the closure unless the status is 1. Otherwise it builds a
	 * logic object with the given places, calls the closure synchronously and then returns true.
	 */
	public boolean performOfflineActivityTakePhotoLogic(int testedActivityStatus,
			List<EventPlace> testPlaces, Closure<TakePhotoLogic, Void> closure) {
		if (!isInValidTime(testedActivityStatus)) {
			return false;
		}
		TakePhotoLogic logic = new TakePhotoLogic();
		logic.setPlaces(testPlaces);
		
		closure.doBusiness(logic);
		return true;
	}


    /**
     * Posts to the all_active_activity endpoint; page is sent only when it is positive.
     */
    public void thisWeek(final int page, CompletionBlock<Map<String, Object>> block) {
        postTo("all_active_activity", null, new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {
            @Override
            public ResponseFuture<String> build(Builders.Any.B b) {
                if (page > 0) {
                    b.setBodyParameter("page", String.valueOf(page));
                }
                return b.asString();
            }
        }, block);
    }

    /**
     * A null eventId omits activity_id from the request entirely.
     */
    public void rank(final String eventId,
            CompletionBlock<Map<String, Object>> block) {

        postTo("rank", null,
                new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {
                    @Override
                    public ResponseFuture<String> build(Builders.Any.B b) {
                        if (eventId != null) {
                            b.setBodyParameter("activity_id", eventId);
                        }
                        return b.asString();
                    }
                }, block);
    }

    public void winner(final String activityId,
            CompletionBlock<Map<String, Object>> block) {
        postTo("winner", null,
                new BuilderBlock<Builders.Any.B, ResponseFuture<String>>() {
                    @Override
                    public ResponseFuture<String> build(Builders.Any.B b) {
                        b.setBodyParameter("activity_id", activityId);
                        return b.asString();
                    }
                }, block);
    }
}
