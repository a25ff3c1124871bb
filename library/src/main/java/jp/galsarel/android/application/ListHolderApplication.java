/*
 * Application base class whose subclass builds a shared list once at startup through the
 * initialize hook. Callers can then ask for the element before or after a given one.
 */
package jp.galsarel.android.application;

import android.app.Application;

import java.util.List;

public abstract class ListHolderApplication<T> extends Application {

    private List<T> List;

    @Override
    public void onCreate() {
        super.onCreate();

        initialize();
    }

    protected abstract void initialize();


    public List<T> getList() {
        return List;
    }

    protected void setList(List<T> List) {
        this.List = List;
    }

    public T previous(T data){
        // indexOf matches by equals and finds the first occurrence, so with duplicates the
        // neighbour of the earliest copy is returned. setList must have run before this.
        int index = List.indexOf(data);
        if(index == -1){
            return null;
        }
        else{
            index--;
            if(index < 0){
                return null;
            }
            else{
                return List.get(index);
            }
        }
    }

    public T next(T data){
        int index = List.indexOf(data);
        if(index == -1){
            return null;
        }
        else{
            index++;
            // Stepping past the end gives null: in [a, b, c], next(c) reaches index 3, which
            // equals the size.
            if(index >= List.size()){
                return null;
            }
            else{
                return List.get(index);
            }
        }
    }
}
