#!/usr/bin/env python3
# Stand-in backend (stubs/server): writes the seed data files under stubserver/data/ once.
# Run from stubs/server: python3 gen_data.py   (the written files are committed; rerun only to reseed)
import hashlib, json, random, os

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "stubserver", "data")

def md5(s):
    return hashlib.md5(s.encode("latin-1")).hexdigest()

def dump(name, obj, compact=False):
    with open(os.path.join(DATA, name), "w", encoding="utf-8") as f:
        if compact:
            # one row a line keeps the big list readable and diffable
            f.write("[\n" + ",\n".join(json.dumps(r, ensure_ascii=False, separators=(",", ":")) for r in obj) + "\n]\n")
        else:
            json.dump(obj, f, ensure_ascii=False, indent=1)
            f.write("\n")

# ---- stocks: 2100 plain rows (code, names, category, suspended, quote; the server derives turnover
#      from volume x price and market cap from shares x price)
CATS = ["FIN", "PROP", "TECH", "UTIL", "CONS", "IND"]
DIGITS_ZH = "〇一二三四五六七八九"
stocks = []
for n in range(1, 2101):
    r = random.Random(n)
    code = "%05d" % n
    prev = round(r.uniform(0.5, 300.0), 3)
    price = round(prev * (1 + r.uniform(-0.08, 0.08)), 3)
    lo = round(min(prev, price) * (1 - r.uniform(0, 0.02)), 3)
    hi = round(max(prev, price) * (1 + r.uniform(0, 0.02)), 3)
    opn = round(r.uniform(lo, hi), 3)
    vol = r.randint(10, 5000) * 1000
    shares = r.randint(50, 20000) * 1000000
    zhnum = "".join(DIGITS_ZH[int(c)] for c in str(n))
    stocks.append({
        "code": code,
        "name": {"en": "Sample %d Holdings" % n, "zh": "樣本%s控股" % zhnum, "cn": "样本%s控股" % zhnum},
        "category": CATS[n % len(CATS)],
        "suspended": 1 if n % 97 == 0 else 0,
        "price": price, "prev_price": prev, "open_price": opn, "high_price": hi, "low_price": lo,
        "volume": vol, "shares": shares,
        "pe_ratio": round(r.uniform(3, 40), 2), "pb_ratio": round(r.uniform(0.3, 6), 2),
        "dividend": round(r.uniform(0, 3), 3), "dividend_yield": round(r.uniform(0, 8), 2),
        "lot_size": r.choice([100, 200, 500, 1000, 2000]),
        "support_counts": [r.randint(0, 60), r.randint(0, 60)],
    })
dump("stocks.json", stocks, compact=True)

# ---- users of the main program (passwords kept only as the MD5 the app sends)
sf_users = [
    {"uid": 1, "hash_id": "u1a7f3", "seed_token": "seed-token-alice", "name": "Alice Chan", "email": "alice@example.com", "mobile": "85291234567",
     "pwd_md5": md5("alice123"), "color_scheme": 0, "lang": "zh", "bio": "Long-term investor", "company": "Example Ltd",
     "email_verified": True, "mobile_verified": True, "level": 3, "gold": 120, "gift_count": 2,
     "hit_rate": 62, "ret_rate": 8, "badge": [1, 2], "daily_tip_limit": 3, "daily_tip_count": 0,
     "following_stock": ["00005", "00700", "00001"], "following_users": [2]},
    {"uid": 2, "hash_id": "u2b9c4", "seed_token": "seed-token-ben", "name": "Ben Lau", "email": "ben@example.com", "mobile": "85298765432",
     "pwd_md5": md5("ben12345"), "color_scheme": 1, "lang": "cn", "bio": "", "company": "",
     "email_verified": True, "mobile_verified": False, "level": 1, "gold": 10, "gift_count": 0,
     "hit_rate": 40, "ret_rate": -2, "badge": [1], "daily_tip_limit": 1, "daily_tip_count": 0,
     "following_stock": ["00700"], "following_users": []},
]
dump("sf-users.json", sf_users)

# ---- users of the second program
mz_users = [
    {"user_id": 501, "email": "carol@example.com", "phone": "91112222", "pwd_md5": md5("carol123"),
     "name_display": "Carol Wong", "company_chi": "示例證券", "intro": "Hong Kong stocks", "profile_pic_url": "/img/avatar/501.png",
     "is_license_verified": 1, "is_license": 1, "is_expert": 1, "level": 2, "income_rate": 0.12, "strength": [1, 3],
     "monitoring": [5, 700, 1], "following": [502], "rank_time": 4,
     "ranking": {"week": [3, 0.021, 0.67], "month": [9, 0.054, 0.56], "year": [40, 0.12, 0.6]},
     "portfolio": [
         {"trade_id": 9001, "stock_code": 700, "start_price": round(stocks[699]["price"] * 0.95, 3), "volume": 200, "direction": 1, "start_time": "2026-11-02 10:15:00"},
         {"trade_id": 9002, "stock_code": 5, "start_price": round(stocks[4]["price"] * 1.04, 3), "volume": 800, "direction": 0, "start_time": "2026-11-20 14:30:00"}]},
    {"user_id": 502, "email": "dan@example.com", "phone": "93334444", "pwd_md5": md5("dan12345"),
     "name_display": "Dan Ho", "company_chi": "", "intro": "", "profile_pic_url": "/img/avatar/502.png",
     "is_license_verified": 0, "is_license": 0, "is_expert": 0, "level": 1, "income_rate": -0.01, "strength": [],
     "monitoring": [700], "following": [], "rank_time": 0,
     "ranking": {"week": [0, 0, 0], "month": [1, -0.01, 0], "year": [2, -0.01, 0.5]},
     "portfolio": []},
]
dump("mz-users.json", mz_users)
print("wrote", len(stocks), "stocks")
