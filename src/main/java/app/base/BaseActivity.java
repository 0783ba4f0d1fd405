/*
 * Abstract AppCompat activity base that adds no members of its own.
 */
package app.base;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

}
