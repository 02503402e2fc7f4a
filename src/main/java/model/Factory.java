package model;

/**
* Factory pattern to instantiate objects in a more abstract fashion
*
* @param <I> Input Type
* @param <O> Output Type
*/
public interface Factory<I,O>{
   /**
    * Each call builds one output from the given input.
    */
   public O generate(I input);
}
