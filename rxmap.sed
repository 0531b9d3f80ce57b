s/^import ii\.m_2;\?$/import io.reactivex.rxjava3.core.Maybe/
s/^import ii\.s_2;\?$/import io.reactivex.rxjava3.core.Observable/
s/^import ii\.z_2;\?$/import io.reactivex.rxjava3.core.Single/
s/^import ii\.i_2;\?$/import io.reactivex.rxjava3.core.Flowable/
s/^import ii\.b_2;\?$/import io.reactivex.rxjava3.core.Completable/
s/^import \(ii\|rx\|io\.reactivex\)\.\(Maybe\|Single\|Observable\|Flowable\|Completable\|CompletableEmitter\|SingleEmitter\|ObservableEmitter\|MaybeEmitter\)\(;\?\)$/import io.reactivex.rxjava3.core.\2\3/
s/^import subjects\.\(\w*\)/import io.reactivex.rxjava3.subjects.\1/
s/^import schedulers\.Schedulers/import io.reactivex.rxjava3.schedulers.Schedulers/
s/\bm_2\.t(/Maybe.fromCallable(/g
s/\bm_2\b/Maybe/g
s/\bs_2\b/Observable/g
s/\bz_2\b/Single/g
s/\bi_2\b/Flowable/g
s/\bb_2\b/Completable/g
