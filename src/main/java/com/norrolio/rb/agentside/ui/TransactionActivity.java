/*
 * Shows the agent's balance figures and payment history. onCreate first fills the credit, debt and
 * unit labels from values saved in MySharedPrefrences. It then starts two requests with the saved
 * auth token: getAgent saves fresh agent data and rewrites credit and debt, and getTransactions
 * fills the list and runs again on each pull-to-refresh. Both requests run on the io scheduler,
 * deliver on the main thread and register their subscription in disposables, which onDestroy
 * clears. Back, by the toolbar image or the system key, opens HomeActivity and finishes this
 * screen.
 */
package com.norrolio.rb.agentside.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norrolio.rb.agentside.MySharedPrefrences;
import com.norrolio.rb.agentside.R;
import com.norrolio.rb.agentside.network.model.ApiClient;
import com.norrolio.rb.agentside.network.model.GetAgentModel;
import com.norrolio.rb.agentside.network.model.GetDataService;
import com.norrolio.rb.agentside.network.model.PaymentListModel;
import com.norrolio.rb.agentside.network.model.RetrofitErrorHandler;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;

public class TransactionActivity extends AppCompatActivity {
    ImageView wallet;
    TextView noreq,credit,debt;
    Retrofit retrofit;
    GetDataService service;
    SwipeRefreshLayout pullToRefresh;
    /** Requests still running when the screen is destroyed are disposed. */
    CompositeDisposable disposables = new CompositeDisposable();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction);
        // Forces left-to-right layout for this screen whatever direction the device locale uses.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        ImageView back = findViewById(R.id.transaction_imageView_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Starts HomeActivity explicitly and then finishes, instead of only finishing,
                    // so leaving this screen lands on home whatever was below it in the stack.
                    startActivity(new Intent(TransactionActivity.this,HomeActivity.class));
                    finish();
            }
        });
         wallet = findViewById(R.id.transaction_imageView_money);
        // getAgent runs before credit and debt are looked up below. This works because its result
        // is posted to the main thread, so it arrives only after onCreate has returned and those
        // fields are bound.
        getAgent();
        noreq = findViewById(R.id.transaction_textView_notransaction);
        credit = findViewById(R.id.transaction_textView_credit);
        debt = findViewById(R.id.transaction_textView_debt);
        TextView unit = findViewById(R.id.transaction_textView_unit);
        credit.setText(MySharedPrefrences.getSharedPreffs(TransactionActivity.this).get_credit());
        debt.setText(MySharedPrefrences.getSharedPreffs(TransactionActivity.this).get_debt());
        unit.setText(MySharedPrefrences.getSharedPreffs(TransactionActivity.this).get_unit());
        retrofit = ApiClient.getRetrofitInstance();
        service = retrofit.create(GetDataService.class);
        getTransactions();
        pullToRefresh = findViewById(R.id.pullToRefresh);
        // Each pull repeats the whole request. The spinner is stopped in both onNext and onError,
        // so it stops turning after a reply or a failure.
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getTransactions();
            }
        });
    }
    public void getTransactions(){

        service.paymentsList(MySharedPrefrences.getSharedPreffs(TransactionActivity.this).auth_token()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<PaymentListModel>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(PaymentListModel paymentListModel) {
                pullToRefresh.setRefreshing(false);
                if (paymentListModel.isStatus()){
                    // An empty payment list changes nothing, so the list, the wallet image and the
                    // no-transaction text keep whatever visibility they already have.
                    if (paymentListModel.getData().getPayments().size()!=0){
                        ListView list = findViewById(R.id.transaction_list);
                        list.setVisibility(View.VISIBLE);
                        // Overwrites the credit label with the first payment's finance value, so
                        // whichever of this request and getAgent answers last decides what credit
                        // shows.
                        credit.setText(String.valueOf(paymentListModel.getData().getPayments().get(0).getFinance()));
                        noreq.setVisibility(View.INVISIBLE);
                        wallet.setVisibility(View.INVISIBLE);
                        // A new adapter is built on each successful reply, replacing the old one
                        // with the latest data.
                        list.setAdapter(new TransactionAdapter(getApplicationContext(), paymentListModel.getData()));
                    }
                }
                else {
                    // A reply with status false shows the server's message and leaves the list
                    // untouched.
                    Toast.makeText(TransactionActivity.this,paymentListModel.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                pullToRefresh.setRefreshing(false);
                Toast.makeText(TransactionActivity.this, RetrofitErrorHandler.getError(e), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        });
    }
    public void getAgent(){

        retrofit = ApiClient.getRetrofitInstance();
        service = retrofit.create(GetDataService.class);
        service.getAgent(MySharedPrefrences.getSharedPreffs(this).auth_token()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<GetAgentModel>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(GetAgentModel getAgentModel) {
                if (getAgentModel.isStatus()){
                    // Saves the agent data before updating the labels, so values read later from
                    // shared preferences reflect this reply.
                    MySharedPrefrences.getSharedPreffs(TransactionActivity.this).save_driver_info(getAgentModel);
                    credit.setText(String.valueOf(getAgentModel.getData().getAgent().getFinance()));
                    // Debt is shown with the unit after a space, while credit is shown as a bare
                    // number. For example, debt 20 and unit U give "20 U".
                    debt.setText(getAgentModel.getData().getAgent().getDebt()+" "+MySharedPrefrences.getSharedPreffs(TransactionActivity.this).get_unit());

                }
            }

            @Override
            public void onError(Throwable e) {
                // A failure is only logged, and the labels keep whatever they already showed.
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the subscriptions added by getAgent and by every getTransactions call, so their
        // callbacks are no longer delivered to this destroyed screen.
        disposables.clear();
    }

    @Override
    public void onBackPressed() {
        // Acts the same as the back image: it opens HomeActivity and closes this screen instead of
        // using the default back navigation.
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
