/*
 * Strategy for finding, on a listener object, the methods that produce events and the methods that
 * subscribe to them, keyed by event class.
 */
package unnamed;

import java.util.Map;
import java.util.Set;

interface HandlerFinder {
     public Map<Class<?>, EventProducer> findProducers(Object object);
    public Map<Class<?>, Set<EventSubscriber>> findSubscribers(Object object);
  
	/**
	 * DEFAULT hands both lookups to AnnotationFinder; each event class maps to one producer but to
	 * a set of subscribers.
	 */
	HandlerFinder DEFAULT = new HandlerFinder() {	
	     @Override
	     public Map<Class<?>, EventProducer> findProducers(Object listener) {
	    	 return AnnotationFinder.findAllProducers(listener);
	     }

	     @Override
	     public Map<Class<?>, Set<EventSubscriber>> findSubscribers(Object listener) {
	    	 return AnnotationFinder.findAllSubscribers(listener);
	     }
  };	  
}
