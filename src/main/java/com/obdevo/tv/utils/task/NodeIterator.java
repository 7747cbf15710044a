/*
 * Iterates a NodeList2's linked nodes, taking the list's lock only inside each call rather than
 * across the whole iteration. The value to return next is read ahead and cached with its node, so
 * next() hands back what was current when the iterator last advanced. Advancing skips nodes whose
 * item is null, and a node linked to itself sends the walk back to the first node after head.
 * remove() unlinks the most recently returned node by searching for it from the head.
 */
package com.obdevo.tv.utils.task;

import java.util.Iterator;
import java.util.NoSuchElementException;

class NodeIterator implements Iterator
  {
    final NodeList2 owner;
    private Node2 next;
    private Object nextValue;
    private Node2 lastReturned;
    
    NodeIterator(NodeList2 owner)
     {
       this.owner = owner;
       owner.lock();
       try
        {
          next = owner.head.next;
          if ( next != null ) nextValue = next.getItem();
        }
       finally
        {
          owner.unlock();
        }
     }
    
    @Override
    public boolean hasNext()
     {
       return next != null;
     }
    
    // 返回下一个有值的节点；节点指向自身时从头部重新开始
    private Node2 nextNode( Node2 p )
     {
       // When p points to itself the walk cannot go on from p, so it restarts at the node after
       // head instead of looping forever.
       for ( ;; )
        {
          Node2 s = p.next;
          if ( s == p ) return owner.head.next;
          if ( s == null || s.getItem() != null ) return s;
          p = s; 
        }
     }
    
    @Override
    public Object next()
     {
       owner.lock();
       try
        {
          if ( next == null ) throw new NoSuchElementException();
          Object x = nextValue;
          lastReturned = next;
          next = nextNode( next );
          nextValue = ( next == null ) ? null : next.getItem();
          return x;
        }
       finally
        {
          owner.unlock();
        }
     }
    
    @Override
    public void remove()
     {
       // Checked before taking the lock; lastReturned is cleared below, so a second remove()
       // without a next() in between throws.
       if ( lastReturned == null )throw new IllegalStateException();
       owner.lock();
       try
        {
          Node2 node = lastReturned;
          lastReturned = null;
          // Walks with a trailing predecessor because unlink needs both the node and the one
          // before it; if the node is no longer reachable, nothing is unlinked.
          for ( Node2 trail = owner.head, p = trail.next; p != null; trail = p, p = p.next )
           {
             if ( p == node ){
               owner.unlink( p, trail );
               break;
             }
           }
        }
       finally
        {
          owner.unlock();
        }
     }
  }
