"""Stand-in for the app's server, which can't be had here: a small in-memory fake of the
retailer API the app calls (outlet ids, wallet balance, report status types and the
bank-transfer / money-transfer calls). State lives in memory only and is lost on exit.
OTPs are printed on stdout in place of SMS.

Run: python3 stubs/server.py [port]   (port defaults to $STUB_PORT, else 8080; binds 127.0.0.1)
"""
import json
import os
import random
import secrets
import sys
import threading
from collections import defaultdict
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

BANKS = [{"bank_id": str(i), "bank_name": n, "ifsc_code": c} for i, (n, c) in enumerate([
    ("SBI Bank", "SBIN0000001"), ("HDFC Bank", "HDFC0000001"), ("ICICI Bank", "ICIC0000001"),
    ("Axis Bank", "UTIB0000001"), ("Punjab National Bank", "PUNB0000001"), ("Bank of Baroda", "BARB0000001"),
], 1)]
STATUS_TYPES = [{"status_id": i, "status": n}
                for i, n in enumerate(["Success", "Failure", "Pending", "Refunded"], 1)]
NEW_ACCOUNT = {"name": "Demo Retailer", "paise": 1000000}  # every token's wallet starts here
VERIFY_FEE = 300  # paise
CHUNK = 5000

lock = threading.Lock()
outlets = {}   # token -> outlet number
wallets = {}   # token -> {"name", "paise"}
senders = {}   # mobile -> sender dict ("ok" once confirmed, "otp" while pending)
bens = {}      # beneficiary_id -> beneficiary dict
aadhaar_keys = {}  # access_key -> (aadhaar, otp)
seen_keys = set()  # (token, dupplicate_transaction)
counters = {"ben": 100, "txn": 5000}
# One registered sender with one beneficiary, so that a search by account finds someone at start.
senders["9876543210"] = {"mobile": "9876543210", "first_name": "Ravi", "last_name": "Kumar", "address": "",
                         "state": "", "pincode": "", "dob": "", "ok": True, "otp": None}
bens["100"] = {"id": "100", "mobile": "9876543210", "account": "123456789012", "name": "Ravi Kumar",
               "ifsc": "SBIN0000001", "bank_name": "SBI Bank", "ok": True, "otp": None, "del_otp": None}


def reply(ok, message=None, **extra):
    out = {"status": "success" if ok else "failure"}
    if message is not None:
        out["message"] = message
    out.update(extra)
    return out


def fail(message, **extra):
    return reply(False, message, **extra)


def send_otp(purpose, who):
    otp = str(random.randint(100000, 999999))
    print("OTP for %s %s: %s" % (purpose, who, otp), flush=True)
    return otp


def digits(s, lo, hi):
    return s.isdigit() and lo <= len(s) <= hi


def money(paise):
    return "%.2f" % (paise / 100)


def wallet(token):
    return wallets.setdefault(token, dict(NEW_ACCOUNT))


def bank(bank_id):
    return next((b for b in BANKS if b["bank_id"] == bank_id), None)


def row(b):
    return {"beneficiary_id": b["id"], "remiter_number": b["mobile"], "account_number": b["account"],
            "ifsc": b["ifsc"], "bank_name": b["bank_name"], "name": b["name"]}


def sender_ok(mobile):
    s = senders.get(mobile)
    return s if s and s["ok"] else None


def bens_of(mobile):
    return [b for b in bens.values() if b["mobile"] == mobile and b["ok"]]


def ben_of(mobile, ben_id, confirmed=True):
    b = bens.get(ben_id)
    return b if b and b["mobile"] == mobile and (b["ok"] or not confirmed) else None


def charge_list(amount):
    out = []
    while amount > 0:
        chunk = min(amount, CHUNK)
        c = max(10, (chunk + 99) // 100)
        out.append({"amount": chunk, "charges": c, "total_amount": chunk + c})
        amount -= chunk
    return out


def parse_amount(s):
    return int(s) if s.isdigit() and int(s) > 0 else None


# ---- endpoints: each takes (form, token), form fields default to "", and returns a dict ----

def outlet_id(f, token):
    if not f["service"]:
        return fail("Service is required")
    n = outlets.setdefault(token, len(outlets) + 1)
    return reply(True, "Outlet registered", icici_agent_id="ICICI%06d" % n, outlet_id=str(n))


def balance(f, token):
    w = wallet(token)
    return reply(True, name=w["name"], balance=money(w["paise"]))


def add_sender(f, token, resend=False):
    mobile = f["mobile_number"]
    if not digits(mobile, 10, 10):
        return fail("Invalid mobile number")
    if not f["first_name"]:
        return fail("First name is required")
    if sender_ok(mobile):
        return fail("Sender already registered")
    s = {k: f[k] for k in ("first_name", "last_name", "address", "state", "pincode", "dob")}
    s.update(mobile=mobile, ok=False, otp=send_otp("sender", mobile))
    senders[mobile] = s
    return reply(True, ("OTP resent to " if resend else "OTP sent to ") + mobile)


def confirm_sender(f, token):
    s = senders.get(f["mobile_number"])
    if not s:
        return fail("Sender not found")
    if s["otp"] != f["otp"]:  # None once confirmed
        return fail("Invalid OTP")
    s.update(ok=True, otp=None)
    return reply(True, "Sender registered")


def sender_by_mobile(f, token):
    s = sender_ok(f["mobile_number"])
    if not s:
        return fail("Sender not found")
    info = {"mobile_number": s["mobile"], "first_name": s["first_name"], "last_name": s["last_name"],
            "name": (s["first_name"] + " " + s["last_name"]).strip()}
    return reply(True, "Sender found", sender=info, beneficiaries=[row(b) for b in bens_of(s["mobile"])])


def beneficiary_list(f, token):
    mobile, name = f["mobile_number"], f["name"].lower()
    if not sender_ok(mobile):
        return fail("Sender not found")
    rows = [row(b) for b in bens_of(mobile) if name in b["name"].lower()]
    return reply(True, beneficiaries=rows)


def add_beneficiary(f, token):
    mobile, account = f["mobile_number"], f["account_number"]
    bk = bank(f["bank_id"])
    if not sender_ok(mobile):
        return fail("Sender not found")
    if not bk:
        return fail("Invalid bank")
    if not digits(account, 6, 18):
        return fail("Invalid account number")
    if not f["beneficiary_name"]:
        return fail("Beneficiary name is required")
    counters["ben"] += 1
    ben_id = str(counters["ben"])
    bens[ben_id] = {"id": ben_id, "mobile": mobile, "account": account, "name": f["beneficiary_name"],
                    "ifsc": f["ifsc_code"] or bk["ifsc_code"], "bank_name": bk["bank_name"],
                    "ok": False, "otp": send_otp("beneficiary", mobile), "del_otp": None}
    return reply(True, "OTP sent to " + mobile, dmtbeneficiary_id=ben_id)


def confirm_beneficiary(f, token):
    b = ben_of(f["mobile_number"], f["dmtbeneficiary_id"], confirmed=False)
    if not b or b["otp"] != f["otp"]:
        return fail("Invalid OTP")
    b.update(ok=True, otp=None)
    return reply(True, "Beneficiary added")


def delete_beneficiary(f, token):
    mobile = f["mobile_number"]
    b = ben_of(mobile, f["beneficiary_id"])
    if not b:
        return fail("Beneficiary not found")
    b["del_otp"] = send_otp("delete beneficiary", mobile)
    return reply(True, "OTP sent")


def confirm_delete_beneficiary(f, token):
    b = ben_of(f["mobile_number"], f["ad1"])
    if not b or b["del_otp"] != f["otp"]:
        return fail("Invalid OTP")
    del bens[b["id"]]
    return reply(True, "Beneficiary deleted")


def search_by_account(f, token):
    account = f["account_number"]
    rows = [row(b) for b in bens.values() if b["ok"] and b["account"] == account]
    if not rows:
        return fail("No sender found for this account", beneficiaries=[])
    return reply(True, "%d record(s) found" % len(rows), beneficiaries=rows)


def verify_account(f, token):
    account = f["account_number"]
    if not digits(account, 6, 18):
        return fail("Invalid account number")
    if not bank(f["bank_id"]):
        return fail("Invalid bank")
    w = wallet(token)
    if w["paise"] < VERIFY_FEE:
        return fail("Insufficient balance")
    w["paise"] -= VERIFY_FEE
    known = [b["name"] for b in bens.values() if b["ok"] and b["account"] == account]
    name = known[0] if known else "Account Holder " + account[-4:]
    return reply(True, "Account verified", beneficiary_name=name, balance=money(w["paise"]))


def charges(f, token):
    amount = parse_amount(f["amount"])
    if not amount:
        return fail("Invalid amount")
    return reply(True, list=charge_list(amount))


def transaction(f, token):
    mobile, key = f["mobile_number"], f["dupplicate_transaction"]
    if not sender_ok(mobile):
        return fail("Sender not found")
    if not ben_of(mobile, f["beneficiary_id"]):
        return fail("Beneficiary not found")
    amount = parse_amount(f["amount"])
    if not amount:
        return fail("Invalid amount")
    if not digits(f["transaction_pin"], 4, 4):
        return fail("Invalid transaction PIN")
    if key and (token, key) in seen_keys:
        return fail("Duplicate transaction")
    fee = sum(c["charges"] for c in charge_list(amount))
    w = wallet(token)
    if w["paise"] < (amount + fee) * 100:
        return fail("Insufficient balance")
    w["paise"] -= (amount + fee) * 100
    if key:
        seen_keys.add((token, key))
    counters["txn"] += 1
    return reply(True, "Transaction successful", txn_id="TXN%08d" % counters["txn"],
                 amount=amount, charges=fee, balance=money(w["paise"]))


def aadhaar_otp(f, token):
    aadhaar = f["aadhaar"]
    if not digits(aadhaar, 12, 12):
        return fail("Invalid Aadhaar number")
    key = secrets.token_hex(8)
    aadhaar_keys[key] = (aadhaar, send_otp("aadhaar", aadhaar))
    return reply(True, "OTP sent", access_key=key)


def aadhaar_otp_confirm(f, token):
    if aadhaar_keys.get(f["access_key"]) != (f["aadhaar"], f["otp"]):
        return fail("Invalid OTP")
    del aadhaar_keys[f["access_key"]]
    return reply(True, "Aadhaar verified")


BT = "/api/bank-transfer/"
POST = {
    "/api/aeps/outlet-id": outlet_id,
    "/api/matm/outlet-id": outlet_id,
    "/api/balance": balance,
    BT + "bank-list": lambda f, token: reply(True, bank_list=BANKS),
    BT + "add-sender": add_sender,
    BT + "add-sender-resend-otp": lambda f, token: add_sender(f, token, resend=True),
    BT + "confirm-sender": confirm_sender,
    BT + "sender-by-mobile": sender_by_mobile,
    BT + "beneficiary-list": beneficiary_list,
    BT + "add-beneficiary": add_beneficiary,
    BT + "confirm-beneficiary": confirm_beneficiary,
    BT + "delete-beneficiary": delete_beneficiary,
    BT + "confirm-delete-beneficiary": confirm_delete_beneficiary,
    BT + "search-by-account": search_by_account,
    BT + "verify-account": verify_account,
    BT + "charges": charges,
    BT + "transaction": transaction,
    BT + "aadhaar-otp": aadhaar_otp,
    BT + "aadhaar-otp-confirm": aadhaar_otp_confirm,
}
GET = {"/api/reports/status-type": lambda f, token: {"status": STATUS_TYPES}}


class Handler(BaseHTTPRequestHandler):
    def log_message(self, *args):
        pass

    def handle_with(self, routes, raw):
        form = defaultdict(str, {k: v[0] for k, v in parse_qs(raw, keep_blank_values=True).items()})
        token = form.get("api_token")
        if token is None:
            auth = self.headers.get("Authorization", "")
            token = auth[7:].strip() if auth.startswith("Bearer ") else ""
        fn = routes.get(urlsplit(self.path).path.rstrip("/") or "/")
        if fn:
            with lock:
                body = fn(form, token)
        else:
            body = fail("Not found")
        data = json.dumps(body).encode()
        self.send_response(200 if fn else 404)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        self.handle_with(GET, urlsplit(self.path).query)

    def do_POST(self):
        n = int(self.headers.get("Content-Length") or 0)
        self.handle_with(POST, self.rfile.read(n).decode("utf-8", "replace"))


def main():
    port = int(sys.argv[1] if len(sys.argv) > 1 else os.environ.get("STUB_PORT", 8080))
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("stub server listening on http://127.0.0.1:%d/" % port, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
